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

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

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
    public final ConcurrentHashMap<String, SmbDiskShare> treeCache;
    /**
     * Authenticated session set by connect; openShare and the SRVSVC share listing go through it,
     * and it is null whenever disconnected.
     */
    public SmbSession tree;
    public SmbConnection connection;
    /**
     * Client built in connect; it produces the connection and is closed last in disconnect.
     */
    public SmbServerClient session;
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
        this.shareNames = EmptyItemList.INSTANCE;
        this.lastActivity = System.currentTimeMillis();
        this.statCache = new ExpiringCache(60000L);
    }

    /**
     * Builds a RemoteFileInfo from a full SMB stat. The path gets a leading slash if missing and
     * the name is what follows its last '/', so "docs/a.txt" becomes name "a.txt" at
     * "/docs/a.txt". Directories report size 0 whatever the server sent.
     */
    public static RemoteFileInfo toFileEntry(FileAllInfo info, String fullPath) {
        final String sanitized = fullPath.startsWith("/") ? fullPath : "/" + fullPath;
        final String name = StringUtils.substringAfterLast('/', sanitized, sanitized);
        final StandardInfo fileStat = info.standardInfo;
        final boolean isDirectory = fileStat.directory;
        final BasicInfo basicInfo = info.basicInfo;
        final long size = isDirectory ? 0L : fileStat.size;
        final long lastModified = basicInfo.lastWriteTime.toEpochMillis();
        final long attributes = basicInfo.attributes;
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
    public static RemoteFileInfo toDirectoryEntry(DirectoryEntry entry, String fullPath) {
        final String fileName = entry.fileName;
        final String name = StringUtils.substringAfterLast('\\', fileName, fileName);
        final String name2 = StringUtils.substringAfterLast('/', name, name);
        final long attributes = entry.attributes;
        // attribute bit 0x10 marks a directory
        final boolean isDirectory = (attributes & 0x10L) != 0L;
        return new RemoteFileInfo(name2, UrlBuilder.join(StringUtils.trimEnd(fullPath, '/'), "/", name2), isDirectory ? 0L : entry.size, entry.lastWriteTime.toEpochMillis(), isDirectory, "r" + ((attributes & 1L) == 0L ? "w" : "-") + ((attributes & 2L) == 0L ? "-" : "h"), 192);
    }

    // splits "share/dir/file" into the share name and a backslash-separated path inside the share
    public static OperationResult splitPath(String remotePath) {
        // Backslashes become slashes and outer slashes are trimmed first, so "\docs\sub\a.txt" and
        // "/docs/sub/a.txt/" both become "docs/sub/a.txt", which yields ("docs", "sub\a.txt").
        final String normalized = StringUtils.trim(StringChecker.replace(remotePath, '\\', '/'), '/');
        // An empty or slash-only path is the root: both parts are empty, which callers treat as
        // the share list.
        if (normalized.length() == 0) {
            return new OperationResult("", "");
        }
        final int firstSlash = StringUtils.indexOf(normalized, '/', 0, false, 6);
        // No slash left means the path names a share itself, e.g. "docs" gives ("docs", "").
        if (firstSlash < 0) {
            return new OperationResult(normalized, "");
        }
        return new OperationResult(normalized.substring(0, firstSlash), normalized.substring(firstSlash + 1).replace('/', '\\'));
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() == 0 || filePath.length() == 0) {
            return RemoteFileSystem.super.getParcelProxy(mode, remotePath);
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return RemoteFileSystem.super.getParcelProxy(mode, remotePath);
        }
        final FileAttribute attrs = FileAttribute.FILE_ATTRIBUTE_NORMAL;
        final AccessMask read = AccessMask.GENERIC_READ;
        // Read-only mode opens with read access and read sharing only; every other mode uses open
        // mode 4 with read and write access and full sharing, and the same mode value is handed to
        // the proxy.
        try {
            // 268435456 is ParcelFileDescriptor.MODE_READ_ONLY
            final SmbFileHandle file = 268435456 == mode
                    ? share.openFile(2, filePath, null, SetUtils.setOf(read), SetUtils.setOf(attrs), SetUtils.setOf(ShareAccess.FILE_SHARE_READ))
                    : share.openFile(4, filePath, null, ArrayUtils.toSet(new AccessMask[] { read, AccessMask.GENERIC_WRITE }), SetUtils.setOf(attrs), ShareAccess.ALL);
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
        SmbSession newTree = null;
        final ConnectionInfo settings = this.settings;
        try {
            final ClientConfigBuilder cfgBuilder = ClientConfig.builder();
            final ClientConfig config = cfgBuilder.config;
            // Read, write and transact timeouts are each 60000, the buffer size is 2097152 (2 ×
            // 1024 × 1024), dialect fallback is allowed and signing is not required.
            config.readTimeout = 60000L;
            config.writeTimeout = 60000L;
            config.transactTimeout = 60000L;
            cfgBuilder.setSocketTimeout(0x23L);
            cfgBuilder.setBufferSize(2097152);
            config.negotiateFallback = true;
            config.signingRequired = false;
            this.session = new SmbServerClient(cfgBuilder.build());
            final String s = settings.host;
            // A port of 0 or less falls back to 445.
            final Integer port = (settings.port > 0) ? settings.port : null;
            this.connection = this.session.connect((port != null) ? port.intValue() : 445, s);
            final SmbConnection firstConnection = this.connection;
            if (!settings.guestLogin) {
                // Empty domain, user name or password are passed as empty strings; the password is
                // handed over as a char array.
                final String domain = (settings.domain.length() > 0) ? settings.domain : null;
                final String d = (domain != null) ? domain : "";
                final String username = (settings.username.length() > 0) ? settings.username : null;
                final String u = (username != null) ? username : "";
                final String password = (settings.password.length() > 0) ? settings.password : null;
                final String p = (password != null) ? password : "";
                final char[] charArray = p.toCharArray();
                final Credentials authCtx = new Credentials(u, charArray, d);
                // If connection is null no session is made, and connect returns false below.
                if (this.connection != null) {
                    newTree = this.connection.authenticate(authCtx);
                }
            }
            else {
                // guest login first, then anonymous, then anonymous on a fresh connection
                try {
                    final char[] charArray2 = new char[0];
                    newTree = firstConnection.authenticate(new Credentials("Guest", charArray2, null));
                }
                catch (Throwable e) {
                    Log.w("Smb3NetworkClient", "Guest authentication failed, falling back to anonymous: " + e.getMessage());
                    try {
                        if (this.connection != null) {
                            final char[] charArray3 = new char[0];
                            newTree = this.connection.authenticate(new Credentials("", charArray3, null));
                        }
                    }
                    catch (Throwable e2) {
                        // The anonymous try on the first connection failed, so that connection is
                        // closed and a new one opened to the same host and port for one last
                        // anonymous attempt.
                        try {
                            FileUtils.closeQuietly(this.connection);
                            final Integer retryPort = (settings.port > 0) ? settings.port : null;
                            this.connection = (this.session != null) ? this.session.connect((retryPort != null) ? retryPort.intValue() : 445, settings.host) : null;
                            if (this.connection != null) {
                                final char[] charArray4 = new char[0];
                                newTree = this.connection.authenticate(new Credentials("", charArray4, null));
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
                return false;
            }
            this.tree = newTree;
            // Share names are loaded through the new session; listShares handles its own errors
            // and yields an empty list on failure.
            this.shareNames = this.listShares();
            final SuspendTask2 connectTask = new SuspendTask2(settings, null, (byte) 12);
            // connected comes from this blocking task, so connect can return true while
            // isConnected stays false if the task yields false.
            this.connected = (Boolean) CoroutineRunner.runBlocking(EmptyContext.INSTANCE, connectTask);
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
            final Collection<SmbDiskShare> values = this.treeCache.values();
            for (final SmbDiskShare share : values) {
                FileUtils.closeSilently(share);
            }
            this.treeCache.clear();
            FileUtils.closeSilently(this.tree);
            FileUtils.closeQuietly(this.connection);
            FileUtils.closeQuietly(this.session);
            this.statCache.clear();
        }
        catch (Exception e) {
            Log.w("Smb3NetworkClient", "Error during disconnect: " + e.getMessage());
        }
        this.tree = null;
        this.connection = null;
        this.session = null;
        this.connected = false;
        this.shareNames = EmptyItemList.INSTANCE;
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
                if (System.currentTimeMillis() - this.lastActivity > 300000L || this.connection == null || !this.connection.transport.isConnected() || this.tree == null) {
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
        ErrorUtils.fail("Not connected to SMB server or connection is stale");
    }

    /**
     * Asks the server for share names over the SRVSVC pipe of the current session, then falls back
     * to a jcifs listing of the configured URL. Returns the first non-empty result, or an empty
     * list if both fail or find nothing.
     */
    public final List listShares() {
        final ConnectionInfo settings = this.settings;
        try {
            final RpcTransport transport = RpcServices.SRVSVC.bind(this.tree);
            final ArrayList list = new RpcByteReader(transport, (byte) 2).enumerateShares();
            final ArrayList<String> names = new ArrayList<>();
            for (final ShareInfo share : (ArrayList<ShareInfo>) list) {
                final int type = share.type;
                String name;
                // only shares with none of the low type bits set are listed
                if ((type & 1) != 1 && (type & 2) != 2 && (type & 3) != 3) {
                    name = share.name;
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
            final Credentials ctx = JcifsHelper.createCredentials(settings);
            final String fullUrl = JcifsHelper.buildShareUrl(settings, settings.path);
            final Jcifs_file[] shareFiles = new Jcifs_file(ctx, fullUrl).listFiles();
            if (shareFiles != null) {
                final ArrayList<String> names2 = new ArrayList<>();
                for (final Jcifs_file file : shareFiles) {
                    // Keeps directories whose names don't start with '.' or "IPC$", minus any
                    // trailing slash, so "docs/" becomes "docs".
                    final String name2 = file.isDirectory() && !StringUtils.startsWith(file.getName(), '.') && !StringChecker.startsWith(file.getName(), "IPC$", false) ? StringUtils.removeSuffix(file.getName(), "/") : null;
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
        return EmptyItemList.INSTANCE;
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        final String fullPath = remotePath.startsWith("/") ? remotePath : "/" + remotePath;
        // Placeholder name is the last backslash segment of the in-share path, or the share name
        // itself, so "docs/sub/a.txt" gives "a.txt" and "docs" gives "docs".
        final String name = filePath.length() != 0 ? StringUtils.substringAfterLast('\\', filePath, filePath) : shareName;
        // The root and a bare share count as directories; deeper paths rely on
        // PathUtils.isDirectoryPath.
        final boolean isDirectory = filePath.length() == 0 || PathUtils.isDirectoryPath(fullPath);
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        // Root case: share "docs" becomes a directory entry named "docs" at "/docs", and no
        // request is sent.
        if (shareName.length() == 0) {
            final Iterable shares = (Iterable) this.shareNames;
            final ArrayList<RemoteFileInfo> shareEntries = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(shares, 10));
            for (final String p1 : (Iterable<String>) shares) {
                final String d = LogUtils.concat("/", p1);
                shareEntries.add(new RemoteFileInfo(p1, d, 0L, 0L, true, null, 232));
            }
            return shareEntries;
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            Log.w("Smb3NetworkClient", "Could not connect to share '" + shareName + "'");
            return EmptyItemList.INSTANCE;
        }
        final ArrayList<RemoteFileInfo> result = new ArrayList<>();
        try {
            // A path inside the share is first opened as a directory to check it exists; the share
            // root itself needs no check.
            if (filePath.length() > 0) {
                final EnumSet of = EnumSet.of(FileFlag.FILE_DIRECTORY_FILE);
                final StatusSet notFound = SmbDiskShare.notFoundStatuses;
                boolean exists;
                try {
                    final EnumSet of2 = EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES);
                    share.openEntry(2, filePath, EnumSet.of(FileAttribute.FILE_ATTRIBUTE_NORMAL), of2, ShareAccess.ALL, of).close();
                    exists = true;
                }
                catch (SmbStatusException e2) {
                    // Only not-found statuses mean missing; any other status is rethrown and ends
                    // in the outer catch, which returns the still empty list.
                    if (!notFound.contains(e2.status)) {
                        throw e2;
                    }
                    exists = false;
                }
                if (!exists) {
                    Log.w("Smb3NetworkClient", "Path does not exist or is not a directory: '" + filePath + "' in '" + shareName + "'");
                    return EmptyItemList.INSTANCE;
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
            final List<DirectoryEntry> entries = (List<DirectoryEntry>) share.list(filePath);
            for (final DirectoryEntry dirEntry : entries) {
                final String entryName = dirEntry.fileName;
                // The "." and ".." entries are skipped.
                if (!FileUtils.areEqual(entryName, ".") && !FileUtils.areEqual(entryName, "..")) {
                    final String dirName = StringUtils.substringAfterLast('\\', entryName, entryName);
                    // Child key such as "/docs/sub/a.txt"; a cached entry is used in place of the
                    // freshly listed one, so a value may be as old as the cache allows.
                    final String childPath = parentPath + "/" + StringUtils.substringAfterLast('/', dirName, dirName);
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() == 0) {
            return new RemoteFileInfo("", "/", 0L, 0L, true, null, 232);
        }
        if (filePath.length() == 0) {
            return new RemoteFileInfo(shareName, "/" + shareName, 0L, 0L, true, null, 232);
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return null;
        }
        try {
            final FileAllInfo info = share.getFileInformation(filePath);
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
    public final SmbDiskShare getShare(String shareName) {
        final ConcurrentHashMap<String, SmbDiskShare> cache = this.treeCache;
        final SmbDiskShare cached = cache.get(shareName);
        if (cached != null) {
            if (cached.isConnected() && this.connection != null && this.connection.transport.isConnected()) {
                return cached;
            }
            cache.remove(shareName);
            FileUtils.closeSilently(cached);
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
    public final SmbDiskShare openShare(String shareName) {
        final SmbSession currentTree = this.tree;
        final SmbShare share = (currentTree != null) ? currentTree.connectShare(shareName) : null;
        final SmbDiskShare shareTree;
        if (share instanceof SmbDiskShare) {
            shareTree = (SmbDiskShare) share;
        }
        else {
            shareTree = null;
        }
        if (shareTree != null && shareTree.isConnected()) {
            this.treeCache.put(shareName, shareTree);
            this.lastActivity = System.currentTimeMillis();
            return shareTree;
        }
        FileUtils.closeSilently(shareTree);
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() == 0 || filePath.length() == 0) {
            return null;
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return null;
        }
        try {
            final SmbFileHandle f = share.openFile(2, filePath, null, SetUtils.setOf(AccessMask.GENERIC_READ), SetUtils.setOf(FileAttribute.FILE_ATTRIBUTE_NORMAL), SetUtils.setOf(ShareAccess.FILE_SHARE_READ));
            final SmbShare owner = f.share;
            return new SmbFileInputStream(f, owner.readBufferSize, owner.readTimeout);
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error getting input stream for '" + remotePath + "': " + e.getMessage());
            return null;
        }
    }

    /**
     * Opens the file with open mode 4 and read and write access and returns its output stream;
     * null in the same cases as openInputStream.
     */
    @Override
    public final OutputStream openOutputStream(String remotePath) {
        this.ensureConnected();
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() == 0 || filePath.length() == 0) {
            return null;
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return null;
        }
        try {
            return share.openFile(4, filePath, null, ArrayUtils.toSet(new AccessMask[] { AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE }), SetUtils.setOf(FileAttribute.FILE_ATTRIBUTE_NORMAL), ShareAccess.ALL).getOutputStream();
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() == 0 || filePath.length() == 0) {
            return false;
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return false;
        }
        try {
            share.openDirectory(filePath, EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_ADD_SUBDIRECTORY), EnumSet.of(FileAttribute.FILE_ATTRIBUTE_DIRECTORY), ShareAccess.ALL, 3, EnumSet.of(FileFlag.FILE_DIRECTORY_FILE)).close();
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() != 0 && filePath.length() != 0) {
            final SmbDiskShare share = this.getShare(shareName);
            if (share != null) {
                try {
                    final FileAllInfo stat = share.getFileInformation(filePath);
                    if (stat.standardInfo.directory) {
                        share.removeDirectory(filePath, true);
                    }
                    else {
                        share.deleteFile(filePath);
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        if (shareName.length() == 0 || filePath.length() == 0) {
            return false;
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return false;
        }
        try {
            share.openFile(3, filePath, null, SetUtils.setOf(AccessMask.GENERIC_WRITE), null, ShareAccess.ALL).close();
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
        final OperationResult parts = splitPath(remotePath);
        final String shareName = (String) parts.first;
        final String filePath = (String) parts.second;
        final String newFilePath = (String) splitPath(newPath).second;
        if (shareName.length() == 0 || filePath.length() == 0 || newFilePath.length() == 0) {
            return false;
        }
        final SmbDiskShare share = this.getShare(shareName);
        if (share == null) {
            return false;
        }
        final SmbEntryHandle handle;
        try {
            handle = share.openEntry(2, filePath, null, SetUtils.setOf(AccessMask.DELETE), ShareAccess.ALL, SetUtils.setOf(FileFlag.FILE_OPEN_REPARSE_POINT));
        }
        catch (Exception e) {
            Log.e("Smb3NetworkClient", "Error renaming '" + remotePath + "' -> '" + newPath + "': " + e.getMessage());
            return false;
        }
        // If the rename fails the handle is closed before the error reaches the outer catch; on
        // success it is closed normally.
        try {
            try {
                final RenameInfo info = new RenameInfo(true, newFilePath);
                handle.diskShare.setFileInformation(handle.fileId, info);
            }
            catch (Throwable t) {
                // closes the handle, keeping the original failure as the primary one
                CloseableUtils.closeFinally(handle, t);
                throw t;
            }
            handle.close();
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
    public final boolean openWithHandler(Context context, RemoteFileInfo file, OpenHandler handler) {
        return false;
    }

    /**
     * True only when connect set the flag and the session, the connection and its live transport
     * are all present.
     */
    @Override
    public final boolean isConnected() {
        return this.connected && this.tree != null && this.connection != null && this.connection.transport.isConnected();
    }
}
