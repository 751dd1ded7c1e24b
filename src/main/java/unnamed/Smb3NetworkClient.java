/*
 * Implements RemoteFileSystem over SMB through one client, one connection and one authenticated
 * session, addressing everything as "share/path". connect builds the client, authenticates with
 * guest and anonymous fallbacks, then loads the share names. Each file operation calls
 * ensureConnected, then splitPath, then getShare, which reuses or opens a share tree kept in
 * treeCache and may rebuild the whole connection once. Directory listings fill statCache, which
 * getFileInfo consults before asking the server. disconnect closes all of this and resets every
 * field, so connect can run again afterwards.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mserref.NtStatus;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileBasicInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.msfscc.fileinformation.FileRenameInformation;
import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.hierynomus.smbj.share.Share;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo1;
import com.rapid7.client.dcerpc.transport.RPCTransport;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import jcifs.CIFSContext;
import jcifs.smb.SmbFile;
import kotlin.Pair;
import kotlin.text.StringsKt;

public final class Smb3NetworkClient implements RemoteFileSystem {
    /**
     * Host, port, credentials, guest flag and path read by connect and by the share-listing
     * fallback; never reassigned.
     */
    public final ConnectionInfo settings;
    /**
     * Open share trees keyed by share name; getShare checks each entry is still live before
     * reusing it, and disconnect closes and clears them all.
     */
    public final ConcurrentHashMap<String, DiskShare> treeCache;
    /**
     * Authenticated session set by connect; openShare and the SRVSVC share listing go through it,
     * and it is null whenever disconnected.
     */
    public Session tree;
    public Connection connection;
    /**
     * Client built in connect; it produces the connection and is closed last in disconnect.
     */
    public SMBClient session;
    /**
     * Set from the blocking task run at the end of connect; isConnected requires it along with the
     * live objects.
     */
    public boolean connected;
    /**
     * Share names gathered by listShares during connect; listFiles on the root path returns these
     * without contacting the server.
     */
    public List shareNames;
    /**
     * Millisecond timestamp of last use; ensureConnected rebuilds the connection once it is more
     * than 300000 ms (5 minutes) old.
     */
    public long lastActivity;
    /**
     * Per-path RemoteFileInfo cache: listFiles fills and reads it, getFileInfo reads it,
     * deleteFile removes single entries and disconnect clears it.
     */
    public final ExpiringCache statCache;

    public Smb3NetworkClient(ConnectionInfo settings) {
        this.settings = settings;
        this.treeCache = new ConcurrentHashMap<>();
        // Starts empty; only a successful connect fills it.
        this.shareNames = Collections.emptyList();
        this.lastActivity = System.currentTimeMillis();
        this.statCache = new ExpiringCache(60000L);
    }

    /**
     * Builds a RemoteFileInfo from a full SMB stat. The path gets a leading slash if missing and
     * the name is what follows its last '/', so "docs/a.txt" becomes name "a.txt" at
     * "/docs/a.txt". Directories report size 0 whatever the server sent.
     */
    public static RemoteFileInfo toFileEntry(FileAllInformation info, String fullPath) {
        final String sanitized = fullPath.startsWith("/") ? fullPath : "/" + fullPath;
        final String name = StringsKt.substringAfterLast(sanitized, '/', sanitized);
        final FileStandardInformation fileStat = info.getStandardInformation();
        final boolean isDirectory = fileStat.isDirectory();
        final FileBasicInformation basicInfo = info.getBasicInformation();
        final long size = isDirectory ? 0L : fileStat.getEndOfFile();
        final long lastModified = basicInfo.getLastWriteTime().toEpochMillis();
        final long attributes = basicInfo.getFileAttributes();
        // attribute bit 1 is read-only, bit 2 is hidden
        String permissions = "r" + ((attributes & 1L) == 0L ? "w" : "-") + ((attributes & 2L) != 0L ? "h" : "-");
        // The permissions string always starts with 'r': attributes 3 give "r-h", attributes 0
        // give "rw-".
        return new RemoteFileInfo(name, sanitized, size, lastModified, isDirectory, permissions, 192);
    }

    /**
     * Converts one listing entry to a RemoteFileInfo under fullPath. The entry name is cut after
     * its last backslash and then after its last slash, and fullPath loses trailing slashes before
     * the join, so parent "/docs/" and entry "sub\a.txt" give "/docs/a.txt". Directories get size
     * 0, and permissions follow the same read-only and hidden rules as toFileEntry.
     */
    public static RemoteFileInfo toDirectoryEntry(FileIdBothDirectoryInformation entry, String fullPath) {
        final String fileName = entry.getFileName();
        final String name = StringsKt.substringAfterLast(fileName, '\\', fileName);
        final String name2 = StringsKt.substringAfterLast(name, '/', name);
        final long attributes = entry.getFileAttributes();
        // attribute bit 0x10 marks a directory
        final boolean isDirectory = (attributes & 0x10L) != 0L;
        return new RemoteFileInfo(name2, StringsKt.trimEnd(fullPath, '/') + "/" + name2, isDirectory ? 0L : entry.getEndOfFile(), entry.getLastWriteTime().toEpochMillis(), isDirectory, "r" + ((attributes & 1L) == 0L ? "w" : "-") + ((attributes & 2L) == 0L ? "-" : "h"), 192);
    }

    // splits "share/dir/file" into the share name and a backslash-separated path inside the share
    public static Pair splitPath(String remotePath) {
        // Backslashes become slashes and outer slashes are trimmed first, so "\docs\sub\a.txt" and
        // "/docs/sub/a.txt/" both become "docs/sub/a.txt", which yields ("docs", "sub\a.txt").
        final String normalized = StringsKt.trim(remotePath.replace('\\', '/'), '/');
        // An empty or slash-only path is the root: both parts are empty, which callers treat as
        // the share list.
        if (normalized.length() == 0) {
            return new Pair("", "");
        }
        final int firstSlash = normalized.indexOf('/');
        // No slash left means the path names a share itself, e.g. "docs" gives ("docs", "").
        if (firstSlash < 0) {
            return new Pair(normalized, "");
        }
        return new Pair(normalized.substring(0, firstSlash), normalized.substring(firstSlash + 1).replace('/', '\\'));
    }

    @Override
    public final void release() {
        this.disconnect();
    }

    /**
     * Opens the file on the share and wraps the handle in an SmbParcelProxy with the caller's
     * mode. For the root, a bare share, an unreachable share or a failed open it returns the
     * interface's default proxy instead.
     */
    @Override
    public final ParcelProxy getParcelProxy(int mode, String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() == 0 || filePath.length() == 0) {
            return RemoteFileSystem.super.getParcelProxy(mode, remotePath);
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return RemoteFileSystem.super.getParcelProxy(mode, remotePath);
        }
        final FileAttributes attrs = FileAttributes.FILE_ATTRIBUTE_NORMAL;
        final AccessMask read = AccessMask.GENERIC_READ;
        // Read-only mode opens with read access and read sharing only; every other mode creates the
        // file or empties it, with read and write access and full sharing, and the same mode value
        // is handed to the proxy.
        try {
            final File file = android.os.ParcelFileDescriptor.MODE_READ_ONLY == mode
                    ? share.openFile(filePath, EnumSet.of(read), EnumSet.of(attrs), EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ), SMB2CreateDisposition.FILE_OPEN, null)
                    : share.openFile(filePath, EnumSet.of(read, AccessMask.GENERIC_WRITE), EnumSet.of(attrs), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OVERWRITE_IF, null);
            return new SmbParcelProxy(file, mode);
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error getting parcel proxy for '" + remotePath + "': " + e.getMessage());
            return RemoteFileSystem.super.getParcelProxy(mode, remotePath);
        }
    }

    /**
     * Builds a fresh client, connects and authenticates; returns true only when a session was
     * obtained. Any exception escaping the steps below runs disconnect, so a half-built connection
     * is not left in the fields.
     */
    @Override
    public final boolean connect() {
        Session newTree = null;
        final ConnectionInfo settings = this.settings;
        try {
            final SmbConfig.Builder cfgBuilder = SmbConfig.builder();
            // Read, write and transact timeouts are each 60000, the buffer size is 2097152 (2 ×
            // 1024 × 1024), dialect fallback is allowed and signing is not required.
            cfgBuilder.withReadTimeout(60000L, TimeUnit.MILLISECONDS);
            cfgBuilder.withWriteTimeout(60000L, TimeUnit.MILLISECONDS);
            cfgBuilder.withTransactTimeout(60000L, TimeUnit.MILLISECONDS);
            cfgBuilder.withSoTimeout(0x23L, TimeUnit.SECONDS);
            cfgBuilder.withBufferSize(2097152);
            cfgBuilder.withMultiProtocolNegotiate(true);
            cfgBuilder.withSigningRequired(false);
            this.session = new SMBClient(cfgBuilder.build());
            final String s = settings.host;
            // A port of 0 or less falls back to 445.
            final Integer port = (settings.port > 0) ? settings.port : null;
            this.connection = this.session.connect(s, (port != null) ? port.intValue() : 445);
            final Connection firstConnection = this.connection;
            if (!settings.anonymous) {
                // Empty domain, user name or password are passed as empty strings; the password is
                // handed over as a char array.
                final String domain = (settings.domain.length() > 0) ? settings.domain : null;
                final String d = (domain != null) ? domain : "";
                final String username = (settings.username.length() > 0) ? settings.username : null;
                final String u = (username != null) ? username : "";
                final String password = (settings.password.length() > 0) ? settings.password : null;
                final String p = (password != null) ? password : "";
                final char[] charArray = p.toCharArray();
                final AuthenticationContext authCtx = new AuthenticationContext(u, charArray, d);
                // If connection is null no session is made, and connect returns false below.
                if (this.connection != null) {
                    newTree = this.connection.authenticate(authCtx);
                }
            }
            else {
                // guest login first, then anonymous, then anonymous on a fresh connection
                try {
                    final char[] charArray2 = new char[0];
                    newTree = firstConnection.authenticate(new AuthenticationContext("Guest", charArray2, null));
                }
                catch (Throwable e) {
                    Log.w("Smb3NetworkClient", "Guest authentication failed, falling back to anonymous: " + e.getMessage());
                    try {
                        if (this.connection != null) {
                            final char[] charArray3 = new char[0];
                            newTree = this.connection.authenticate(new AuthenticationContext("", charArray3, null));
                        }
                    }
                    catch (Throwable e2) {
                        // The anonymous try on the first connection failed, so that connection is
                        // closed and a new one opened to the same host and port for one last
                        // anonymous attempt.
                        try {
                            ProxyCallback.closeQuietly(this.connection);
                            final Integer retryPort = (settings.port > 0) ? settings.port : null;
                            this.connection = (this.session != null) ? this.session.connect(settings.host, (retryPort != null) ? retryPort.intValue() : 445) : null;
                            if (this.connection != null) {
                                final char[] charArray4 = new char[0];
                                newTree = this.connection.authenticate(new AuthenticationContext("", charArray4, null));
                            }
                        }
                        catch (Throwable e3) {
                            // All three attempts failed; newTree stays null and connect returns
                            // false.
                            Log.e("Smb3NetworkClient", "Anonymous authentication also failed: " + e3.getMessage());
                        }
                    }
                }
            }
            // Reached with null when authentication produced no session without throwing.
            if (newTree == null) {
                this.disconnect();
                return false;
            }
            this.tree = newTree;
            // Share names are loaded through the new session; listShares handles its own errors
            // and yields an empty list on failure.
            this.shareNames = this.listShares();
            // connected came from a blocking task (a merged lambda not in the sources); here it is
            // whether the connection that gave the session is still up.
            this.connected = this.connection != null && this.connection.isConnected();
            this.lastActivity = System.currentTimeMillis();
            return true;
        }
        catch (Throwable e4) {
            Log.e("Smb3NetworkClient", "Failed to connect to SMB server: " + e4.getMessage());
            this.disconnect();
            return false;
        }
    }

    /**
     * Closes every cached share, then the session, connection and client, then clears statCache.
     * The fields are reset after the try, so they end up cleared even when a close throws.
     */
    @Override
    public final void disconnect() {
        try {
            final Collection<DiskShare> values = this.treeCache.values();
            for (final DiskShare share : values) {
                ProxyCallback.closeQuietly(share);
            }
            this.treeCache.clear();
            ProxyCallback.closeQuietly(this.tree);
            ProxyCallback.closeQuietly(this.connection);
            ProxyCallback.closeQuietly(this.session);
            this.statCache.clear();
        }
        catch (Exception e) {
            Log.w("Smb3NetworkClient", "Error during disconnect: " + e.getMessage());
        }
        this.tree = null;
        this.connection = null;
        this.session = null;
        this.connected = false;
        this.shareNames = Collections.emptyList();
    }

    /**
     * Checks the connection before each operation. When isConnected holds, a session idle for more
     * than 300000 ms, or one whose transport check fails or throws, is torn down and rebuilt;
     * otherwise lastActivity is refreshed. When isConnected is false from the start, no reconnect
     * is tried and ErrorUtils.fail is called straight away, as it is when the reconnect fails.
     */
    public final void ensureConnected() {
        final boolean isConnected = this.isConnected();
        boolean connect = true;
        if (isConnected) {
            try {
                if (System.currentTimeMillis() - this.lastActivity > 300000L || this.connection == null || !this.connection.isConnected() || this.tree == null) {
                    Log.w("Smb3NetworkClient", "Connection appears stale or disconnected, attempting reconnect");
                    this.disconnect();
                    connect = this.connect();
                }
                else {
                    this.lastActivity = System.currentTimeMillis();
                }
            }
            catch (Exception e) {
                Log.w("Smb3NetworkClient", "Connection validation failed: " + e.getMessage());
                this.disconnect();
                connect = this.connect();
            }
            if (connect) {
                return;
            }
        }
        throw new IllegalStateException("Not connected to SMB server or connection is stale");
    }

    /**
     * Asks the server for share names over the SRVSVC pipe of the current session, then falls back
     * to a jcifs listing of the configured URL. Returns the first non-empty result, or an empty
     * list if both fail or find nothing.
     */
    public final List listShares() {
        final ConnectionInfo settings = this.settings;
        try {
            final RPCTransport transport = SMBTransportFactories.SRVSVC.getTransport(this.tree);
            final List<NetShareInfo1> list = new ServerService(transport).getShares1();
            final ArrayList<String> names = new ArrayList<>();
            for (final NetShareInfo1 share : list) {
                final int type = share.getType();
                String name;
                // only shares with none of the low type bits set are listed
                if ((type & 1) != 1 && (type & 2) != 2 && (type & 3) != 3) {
                    name = share.getNetName();
                }
                else {
                    name = null;
                }
                if (name != null) {
                    names.add(name);
                }
            }
            // An empty SRVSVC result also moves on to the fallback, not only a failure.
            if (!names.isEmpty()) {
                return names;
            }
        }
        catch (Exception e) {
            Log.d("Smb3NetworkClient", "SRVSVC share enumeration failed, trying fallback: " + e.getMessage());
        }
        try {
            // The fallback opens its own jcifs connection from the settings, independent of the
            // session above.
            final CIFSContext ctx = JcifsHelper.createCredentials(settings);
            final String fullUrl = JcifsHelper.buildShareUrl(settings, settings.path);
            final SmbFile[] shareFiles = new SmbFile(fullUrl, ctx).listFiles();
            if (shareFiles != null) {
                final ArrayList<String> names2 = new ArrayList<>();
                for (final SmbFile file : shareFiles) {
                    // Keeps directories whose names don't start with '.' or "IPC$", minus any
                    // trailing slash, so "docs/" becomes "docs".
                    final String name2 = file.isDirectory() && !file.getName().startsWith(".") && !StringsKt.startsWith(file.getName(), "IPC$", false) ? StringsKt.removeSuffix(file.getName(), "/") : null;
                    if (name2 != null) {
                        names2.add(name2);
                    }
                }
                if (!names2.isEmpty()) {
                    return names2;
                }
            }
        }
        catch (Exception e2) {
            Log.d("Smb3NetworkClient", "jcifs share enumeration fallback failed: " + e2.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     * Never returns null: a statCache hit wins; otherwise statPath is asked, and if it throws,
     * ensureConnected included, or returns null, a placeholder with size and time 0 and no
     * permissions is returned. The statPath result is not stored in the cache here.
     */
    @Override
    public final RemoteFileInfo getFileInfo(String remotePath) {
        final RemoteFileInfo cached = (RemoteFileInfo) this.statCache.get(remotePath);
        if (cached != null) {
            return cached;
        }
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        final String fullPath = remotePath.startsWith("/") ? remotePath : "/" + remotePath;
        // Placeholder name is the last backslash segment of the in-share path, or the share name
        // itself, so "docs/sub/a.txt" gives "a.txt" and "docs" gives "docs".
        final String name = filePath.length() != 0 ? StringsKt.substringAfterLast(filePath, '\\', filePath) : shareName;
        // The root and a bare share count as directories; deeper paths rely on
        // PathUtils.isDirectoryPath.
        final boolean isDirectory = filePath.length() == 0 || FileTypeChecker.isDirectoryPath(fullPath);
        final RemoteFileInfo fallback = new RemoteFileInfo(name, fullPath, 0L, 0L, isDirectory, null, 236);
        final RemoteFileInfo info;
        try {
            info = this.statPath(remotePath);
        }
        catch (Exception e) {
            return fallback;
        }
        if (info == null) {
            return fallback;
        }
        return info;
    }

    /**
     * Lists one directory as RemoteFileInfo entries. The root returns the remembered share names
     * as directories; a share or folder is listed from the server, with entries reused from or
     * stored into statCache. A missing share or folder yields an empty list, and a failure partway
     * returns the entries gathered so far.
     */
    @Override
    public final List listFiles(String remotePath) {
        final ExpiringCache cache = this.statCache;
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        // Root case: share "docs" becomes a directory entry named "docs" at "/docs", and no
        // request is sent.
        if (shareName.length() == 0) {
            final Iterable shares = (Iterable) this.shareNames;
            final ArrayList<RemoteFileInfo> shareEntries = new ArrayList<>(this.shareNames.size());
            for (final String p1 : (Iterable<String>) shares) {
                final String d = "/" + p1;
                shareEntries.add(new RemoteFileInfo(p1, d, 0L, 0L, true, null, 232));
            }
            return shareEntries;
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            Log.w("Smb3NetworkClient", "Could not connect to share '" + shareName + "'");
            return Collections.emptyList();
        }
        final ArrayList<RemoteFileInfo> result = new ArrayList<>();
        try {
            // A path inside the share is first opened as a directory to check it exists; the share
            // root itself needs no check.
            if (filePath.length() > 0) {
                final EnumSet of = EnumSet.of(SMB2CreateOptions.FILE_DIRECTORY_FILE);
                final EnumSet<NtStatus> notFound = EnumSet.of(NtStatus.STATUS_OBJECT_NAME_NOT_FOUND, NtStatus.STATUS_OBJECT_PATH_NOT_FOUND, NtStatus.STATUS_NOT_A_DIRECTORY, NtStatus.STATUS_DELETE_PENDING);
                boolean exists;
                try {
                    final EnumSet of2 = EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES);
                    share.open(filePath, of2, EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, of).close();
                    exists = true;
                }
                catch (SMBApiException e2) {
                    // Only not-found statuses mean missing; any other status is rethrown and ends
                    // in the outer catch, which returns the still empty list.
                    if (!notFound.contains(e2.getStatus())) {
                        throw e2;
                    }
                    exists = false;
                }
                if (!exists) {
                    Log.w("Smb3NetworkClient", "Path does not exist or is not a directory: '" + filePath + "' in '" + shareName + "'");
                    return Collections.emptyList();
                }
            }
            // parentPath is the slash form used for cache keys, e.g. share "docs" and path "sub\x"
            // give "/docs/sub/x".
            String parentPath;
            if (filePath.length() == 0) {
                parentPath = "/" + shareName;
            }
            else {
                parentPath = "/" + shareName + "/" + filePath.replace('\\', '/');
            }
            final List<FileIdBothDirectoryInformation> entries = (List<FileIdBothDirectoryInformation>) share.list(filePath);
            for (final FileIdBothDirectoryInformation dirEntry : entries) {
                final String entryName = dirEntry.getFileName();
                // The "." and ".." entries are skipped.
                if (!Objects.equals(entryName, ".") && !Objects.equals(entryName, "..")) {
                    final String dirName = StringsKt.substringAfterLast(entryName, '\\', entryName);
                    // Child key such as "/docs/sub/a.txt"; a cached entry is used in place of the
                    // freshly listed one, so a value may be as old as the cache allows.
                    final String childPath = parentPath + "/" + StringsKt.substringAfterLast(dirName, '/', dirName);
                    final RemoteFileInfo cached = (RemoteFileInfo) cache.get(childPath);
                    if (cached != null) {
                        result.add(cached);
                    }
                    else {
                        final RemoteFileInfo entry = toDirectoryEntry(dirEntry, parentPath);
                        result.add(entry);
                        cache.put(childPath, entry);
                    }
                }
            }
            return result;
        }
        catch (Exception e3) {
            Log.e("Smb3NetworkClient", "Error listing files in '" + shareName + "/" + filePath + "': " + e3.getMessage());
            return result;
        }
    }

    /**
     * Stats one path on the server. The root and a bare share are built as directories without a
     * request; otherwise full information is fetched and converted with toFileEntry under
     * "/share/sub/a.txt". Returns null when the share can't be reached or the request fails; only
     * ensureConnected can throw.
     */
    @Override
    public final RemoteFileInfo statPath(String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() == 0) {
            return new RemoteFileInfo("", "/", 0L, 0L, true, null, 232);
        }
        if (filePath.length() == 0) {
            return new RemoteFileInfo(shareName, "/" + shareName, 0L, 0L, true, null, 232);
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return null;
        }
        try {
            final FileAllInformation info = share.getFileInformation(filePath);
            final String smbPath = filePath.replace('\\', '/');
            final String fullPath = "/" + shareName + "/" + smbPath;
            return toFileEntry(info, fullPath);
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error fetching file '" + remotePath + "': " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns an open disk share for the name, or null. A cached tree is reused only while it and
     * the connection's transport are up; otherwise it is removed and closed. If opening throws,
     * the whole connection is rebuilt, which closes every cached share, and the open is tried once
     * more; if openShare just returns null, no reconnect happens.
     */
    public final DiskShare getShare(String shareName) {
        final ConcurrentHashMap<String, DiskShare> cache = this.treeCache;
        final DiskShare cached = cache.get(shareName);
        if (cached != null) {
            if (cached.isConnected() && this.connection != null && this.connection.isConnected()) {
                return cached;
            }
            cache.remove(shareName);
            ProxyCallback.closeQuietly(cached);
        }
        try {
            return this.openShare(shareName);
        }
        catch (Exception e) {
            Log.w("Smb3NetworkClient", "Initial connect to share '" + shareName + "' failed (" + e.getMessage() + "), attempting reconnect...");
            this.disconnect();
            final boolean reconnected = this.connect();
            if (reconnected) {
                try {
                    return this.openShare(shareName);
                }
                catch (Exception e2) {
                    Log.e("Smb3NetworkClient", "Failed to connect to share '" + shareName + "' after reconnect: " + e2.getMessage());
                    return null;
                }
            }
            Log.e("Smb3NetworkClient", "Failed to reconnect before connecting to share '" + shareName + "'");
            return null;
        }
    }

    /**
     * Connects the named share through the current session and caches it only when it is a
     * connected disk share; any other result is closed and null returned, as it is when there is
     * no session. Exceptions from connectShare reach getShare, which reacts with a reconnect.
     */
    public final DiskShare openShare(String shareName) {
        final Session currentTree = this.tree;
        final Share share = (currentTree != null) ? currentTree.connectShare(shareName) : null;
        final DiskShare shareTree;
        if (share instanceof DiskShare) {
            shareTree = (DiskShare) share;
        }
        else {
            shareTree = null;
        }
        if (shareTree != null && shareTree.isConnected()) {
            this.treeCache.put(shareName, shareTree);
            this.lastActivity = System.currentTimeMillis();
            return shareTree;
        }
        ProxyCallback.closeQuietly(shareTree);
        return null;
    }

    /**
     * Opens the file for reading with read sharing and returns a stream sized by the owning
     * share's read buffer and timeout; null for the root, a bare share, an unreachable share or a
     * failed open.
     */
    @Override
    public final InputStream openInputStream(String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() == 0 || filePath.length() == 0) {
            return null;
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return null;
        }
        try {
            final File f = share.openFile(filePath, EnumSet.of(AccessMask.GENERIC_READ), EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ), SMB2CreateDisposition.FILE_OPEN, null);
            // The stream reads with the share's read buffer size and timeout; closing it closes
            // the file handle too, so the file is not left open on the server.
            return new FilterInputStream(f.getInputStream()) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        f.close();
                    }
                }
            };
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error getting input stream for '" + remotePath + "': " + e.getMessage());
            return null;
        }
    }

    /**
     * Opens the file with read and write access, creating it or truncating existing content, and
     * returns its output stream; null in the same cases as openInputStream.
     */
    @Override
    public final OutputStream openOutputStream(String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() == 0 || filePath.length() == 0) {
            return null;
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return null;
        }
        try {
            final File f = share.openFile(filePath, EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE), EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OVERWRITE_IF, null);
            // Closing the stream closes the file handle too.
            return new FilterOutputStream(f.getOutputStream()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        f.close();
                    }
                }
            };
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error getting output stream for '" + remotePath + "': " + e.getMessage());
            return null;
        }
    }

    /**
     * Creates the directory by opening it with create mode 3 and the directory flag, then closing
     * the handle; true means only that this open succeeded.
     */
    @Override
    public final boolean createDirectory(String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() == 0 || filePath.length() == 0) {
            return false;
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return false;
        }
        try {
            share.openDirectory(filePath, EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_ADD_SUBDIRECTORY), EnumSet.of(FileAttributes.FILE_ATTRIBUTE_DIRECTORY), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_CREATE, EnumSet.of(SMB2CreateOptions.FILE_DIRECTORY_FILE)).close();
            return true;
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error creating directory '" + remotePath + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Stats the path first to choose between a recursive directory removal and a file delete, so a
     * missing path fails in the stat and returns false. On success only the statCache entry keyed
     * by remotePath exactly as given is removed.
     */
    @Override
    public final boolean deleteFile(String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() != 0 && filePath.length() != 0) {
            final DiskShare share = this.getShare(shareName);
            if (share != null) {
                try {
                    final FileAllInformation stat = share.getFileInformation(filePath);
                    if (stat.getStandardInformation().isDirectory()) {
                        share.rmdir(filePath, true);
                    }
                    else {
                        share.rm(filePath);
                    }
                    this.statCache.remove(remotePath);
                    return true;
                }
                catch (Exception e) {
                    Log.e("Smb3NetworkClient", "Error deleting file '" + remotePath + "': " + e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Creates the file by opening it with mode 3 and write access, then closing it; false for the
     * root, a bare share or any failure.
     */
    @Override
    public final boolean createFile(String remotePath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        if (shareName.length() == 0 || filePath.length() == 0) {
            return false;
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return false;
        }
        try {
            share.openFile(filePath, EnumSet.of(AccessMask.GENERIC_WRITE), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_CREATE, null).close();
            return true;
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error creating file '" + remotePath + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Renames within the source share: only the in-share part of newPath is used and its share
     * name is ignored, so "docs/a.txt" to "other/b.txt" renames to "b.txt" inside "docs". The
     * entry is opened with DELETE access as a reparse point itself, then renamed through
     * set-information.
     */
    @Override
    public final boolean rename(String remotePath, String newPath) {
        this.ensureConnected();
        final Pair parts = splitPath(remotePath);
        final String shareName = (String) parts.getFirst();
        final String filePath = (String) parts.getSecond();
        final String newFilePath = (String) splitPath(newPath).getSecond();
        if (shareName.length() == 0 || filePath.length() == 0 || newFilePath.length() == 0) {
            return false;
        }
        final DiskShare share = this.getShare(shareName);
        if (share == null) {
            return false;
        }
        final DiskEntry handle;
        try {
            handle = share.open(filePath, EnumSet.of(AccessMask.DELETE), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, EnumSet.of(SMB2CreateOptions.FILE_OPEN_REPARSE_POINT));
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error renaming '" + remotePath + "' -> '" + newPath + "': " + e.getMessage());
            return false;
        }
        // If the rename fails the handle is closed before the error reaches the outer catch; on
        // success it is closed normally.
        try {
            try {
                final FileRenameInformation info = new FileRenameInformation(true, 0L, newFilePath);
                handle.getDiskShare().setFileInformation(handle.getFileId(), info);
            }
            catch (Throwable t) {
                // closes the handle, keeping the original failure as the primary one
                try {
                    handle.close();
                } catch (Throwable closeError) {
                    t.addSuppressed(closeError);
                }
                throw t;
            }
            handle.close();
            this.statCache.remove(remotePath);
            this.statCache.remove("/" + shareName + "/" + filePath.replace('\\', '/'));
            return true;
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error renaming '" + remotePath + "' -> '" + newPath + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Always returns false; this client never opens a file with a handler.
     */
    @Override
    public final boolean uploadFile(Context context, RemoteFileInfo file, DocumentFileBase handler) {
        return false;
    }

    /**
     * True only when connect set the flag and the session, the connection and its live transport
     * are all present.
     */
    @Override
    public final boolean isConnected() {
        return this.connected && this.tree != null && this.connection != null && this.connection.isConnected();
    }
}
