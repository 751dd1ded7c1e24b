/*
 * RemoteFileSystem over jcifs-ng (SMB1 and SMB2), for servers Smb3NetworkClient cannot reach.
 * Paths are "share/dir/file" from the server's root; the root lists the shares.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jcifs.CIFSContext;
import jcifs.smb.SmbFile;
import kotlin.text.StringsKt;

/**
 * An SMB file system on jcifs-ng for one connection. connect builds a CIFSContext from the
 * connection's credentials and test-lists the server root. After that, each operation builds an
 * SmbFile for its path from the share URL and that context. connected is only a flag: disconnect
 * clears it and the context without closing anything. Most operations log errors and return null,
 * false or a list instead of throwing; openOutputStream throws.
 */
public final class SmbNetworkClient implements RemoteFileSystem {
    public final ConnectionInfo settings;
    public CIFSContext context;
    public boolean connected;

    public SmbNetworkClient(ConnectionInfo settings) {
        this.settings = settings;
    }

    private SmbFile file(String path, boolean directory) throws IOException {
        // Backslashes become slashes, and outer slashes are trimmed. A folder gets one trailing
        // slash, as jcifs expects for folder URLs. For example, "\share\dir\" as a folder becomes
        // the share URL plus "share/dir/", while the root "" gets no slash.
        String trimmed = StringsKt.trim(path.replace('\\', '/'), '/');
        String url = JcifsHelper.buildShareUrl(this.settings, "") + trimmed + (directory && !trimmed.isEmpty() ? "/" : "");
        return new SmbFile(url, this.context);
    }

    private static RemoteFileInfo toFileInfo(SmbFile file, String path) throws IOException {
        // full always starts with exactly one slash: "share/a/" becomes "/share/a".
        String full = "/" + StringsKt.trim(path.replace('\\', '/'), '/');
        // jcifs names folders with a trailing slash, which is removed here.
        String name = StringsKt.removeSuffix(file.getName(), "/");
        boolean directory = file.isDirectory();
        // Folders report size 0. The attribute string is "r", then "w" or "-", then "h" or "-";
        // for example, "rw-" is a writable file that is not hidden.
        return new RemoteFileInfo(name, full, directory ? 0L : file.length(), file.lastModified(), directory,
                "r" + (file.canWrite() ? "w" : "-") + (file.isHidden() ? "h" : "-"), 192);
    }

    @Override
    public final boolean connect() {
        try {
            this.context = JcifsHelper.createCredentials(this.settings);
            // Listing the server's root proves the host answers and the credentials are taken.
            file("", true).list();
            // Set only after the root listing succeeded.
            this.connected = true;
            return true;
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Failed to connect to SMB server: " + e.getMessage());
            this.connected = false;
            return false;
        }
    }

    @Override
    public final void disconnect() {
        this.connected = false;
        this.context = null;
    }

    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    @Override
    public final RemoteFileInfo getFileInfo(String path) {
        RemoteFileInfo info = null;
        try {
            // getFileInfo never returns null. If statPath fails or finds nothing, it builds a
            // placeholder with zero size and time, and FileTypeChecker guesses the folder flag
            // from the path. For example, "share/x/" gives full "/share/x" and name "x".
            info = statPath(path);
        } catch (Exception ignored) {
        }
        if (info != null) {
            return info;
        }
        String full = "/" + StringsKt.trim(path, '/');
        return new RemoteFileInfo(StringsKt.substringAfterLast(full, '/', full), full, 0L, 0L, FileTypeChecker.isDirectoryPath(path), null, 236);
    }

    @Override
    public final RemoteFileInfo statPath(String path) {
        try {
            // First built without the trailing slash to test that the path exists. A folder is
            // then rebuilt with the slash, so toFileInfo reads a folder URL.
            SmbFile file = file(path, false);
            if (!file.exists()) {
                return null;
            }
            return toFileInfo(file.isDirectory() ? file(path, true) : file, path);
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error fetching file '" + path + "': " + e.getMessage());
            return null;
        }
    }

    @Override
    public final List listFiles(String path) {
        ArrayList<RemoteFileInfo> result = new ArrayList<>();
        try {
            // Child paths become "share/dir/name", or just "name" at the server root, where the
            // entries are shares.
            String parent = StringsKt.trim(path, '/');
            for (SmbFile child : file(path, true).listFiles()) {
                String name = StringsKt.removeSuffix(child.getName(), "/");
                // Names ending in "$" are skipped at every level; at the server root this hides
                // administrative shares such as IPC$.
                if (name.endsWith("$")) {
                    continue;
                }
                result.add(toFileInfo(child, parent.isEmpty() ? name : parent + "/" + name));
            }
            return result;
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error listing files in '" + path + "': " + e.getMessage());
            // If building an entry fails partway, the entries built so far are still returned.
            return result.isEmpty() ? Collections.emptyList() : result;
        }
    }

    @Override
    public final InputStream openInputStream(String path) {
        try {
            // Returns null on failure instead of throwing, so callers must check the result.
            return file(path, false).getInputStream();
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error getting input stream for '" + path + "': " + e.getMessage());
            return null;
        }
    }

    @Override
    public final OutputStream openOutputStream(String path) throws IOException {
        // Unlike the other operations, errors here reach the caller as exceptions.
        return file(path, false).getOutputStream();
    }

    @Override
    public final boolean createDirectory(String path) {
        try {
            file(path, true).mkdir();
            return true;
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error creating directory '" + path + "': " + e.getMessage());
            return false;
        }
    }

    @Override
    public final boolean createFile(String path) {
        try {
            file(path, false).createNewFile();
            return true;
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error creating file '" + path + "': " + e.getMessage());
            return false;
        }
    }

    @Override
    public final boolean deleteFile(String path) {
        try {
            SmbFile file = file(path, false);
            (file.isDirectory() ? file(path, true) : file).delete();
            return true;
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error deleting file '" + path + "': " + e.getMessage());
            return false;
        }
    }

    @Override
    public final boolean rename(String path, String newPath) {
        try {
            // Both paths use the form without a trailing slash, even for folders.
            file(path, false).renameTo(file(newPath, false));
            return true;
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error renaming '" + path + "' -> '" + newPath + "': " + e.getMessage());
            return false;
        }
    }

    @Override
    public final boolean uploadFile(Context context, RemoteFileInfo remoteFolder, DocumentFileBase file) {
        // Both streams are opened before the null check, so the remote file is opened even when
        // the local one can't be read. Both streams are closed when the block ends.
        try (InputStream in = context.getContentResolver().openInputStream(file.uri);
             OutputStream out = openOutputStream(remoteFolder.path + "/" + file.getName())) {
            if (in == null) {
                return false;
            }
            // The copy uses a 64 KiB buffer and stops when read returns 0 or -1.
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            LogUtils.logError("Error uploading file: ", e.getMessage(), "SmbNetworkClient", e);
            return false;
        }
    }

    @Override
    public final ParcelProxy getParcelProxy(int mode, String path) {
        try {
            return new SmbFileChannel(file(path, false), mode);
        } catch (Exception e) {
            Log.e("SmbNetworkClient", "Error getting parcel proxy for '" + path + "': " + e.getMessage());
            // If SmbFileChannel can't be built, this falls back to the interface's default proxy.
            return RemoteFileSystem.super.getParcelProxy(mode, path);
        }
    }
}
