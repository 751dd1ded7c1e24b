/*
 * Gives a file browser access to a remote device's storage over HTTP. Each file operation first
 * makes sure a connection exists, then builds the base URL, looks up the primary root and
 * delegates the request to DeviceClient (the client role of MultiRoleWrapper, which stays out of
 * the build as a merged dispatcher). connect fills primaryRoot and connected, and
 * resetConnection clears both. Paths are normalized to a leading slash, and most failures are
 * logged and turned into false, null or an empty list rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import dev.seltadex.apps.anexplorer.model.FileInfo;
import dev.seltadex.apps.anexplorer.network.utils.DeviceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;

public final class DeviceNetworkClient implements RemoteFileSystem {
    public final DeviceClient httpClient;
    public final ConnectionInfo connectionInfo;
    public RootInfo primaryRoot;
    public boolean connected;

    public DeviceNetworkClient(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
        // The HTTP client is a default okhttp client with redirects enabled (the shared client
        // holder it was copied from is not in the build).
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
        this.httpClient = new DeviceClient(client);
    }

    /**
     * Trims whitespace, maps blank input or "/" to "/", and otherwise joins "/" with the text
     * after trimChar strips slashes, adding "/" at the end only when the trimmed input ended with
     * one.
     */
    public static String normalizePath(String rawPath) {
        String trimmed = rawPath.trim();
        if (StringsKt.isBlank(trimmed) || trimmed.equals("/")) {
            return "/";
        }

        String innerPath = StringsKt.trim(trimmed, '/');
        return LogUtils.concat("/", innerPath, trimmed.endsWith("/") ? "/" : "");
    }

    public final String getBaseUrl() {
        ConnectionInfo connectionInfo = this.connectionInfo;
        if (connectionInfo.scheme != null && connectionInfo.scheme.startsWith("https")) {
            String host = connectionInfo.host;
            int port = connectionInfo.port;
            host.getClass();
            return "https://" + host.replace(".", "-").concat(".connect.devicelink.example") + ":" + port;
        }
        return connectionInfo.getUrl();
    }

    public final void ensureConnected() {
        // Connects lazily on first use; the helper raises an IOException when the connection
        // cannot be made.
        if (!this.connected && !this.connect()) {
            StorageDirectorySupplier.throwIOException("Not connected to device");
        }
    }

    public final String getRootPath() {
        // Requires a successful connect, which is where primaryRoot is filled.
        RootInfo root = this.primaryRoot;
        if (root != null) {
            String rootPath = root.rootId;
            if (rootPath != null) {
                return rootPath;
            }
        }
        StorageDirectorySupplier.throwIOException("Device Connect primary root is unavailable");
        return null;
    }

    @Override
    public boolean connect() {
        DeviceClient client = this.httpClient;
        try {
            String baseUrl = this.getBaseUrl();
            // Order matters: the device info is fetched, then the roots set primaryRoot, and then
            // the device's authorize answer decides connected (the blocking authorization task
            // of the first commit, in plain form: GET base/api/authorize).
            client.fetchInfo(baseUrl);
            this.primaryRoot = client.fetchRoots(baseUrl);
            // connected takes the authorization result, and the method returns that result.
            this.connected = client.authorize(baseUrl);
            return this.connected;
        } catch (Exception e) {
            Log.e("DeviceNetworkClient", "Error connecting to device: " + e.getMessage(), e);
            // Any failure clears both the root and the connected flag, so the next operation tries
            // again.
            this.resetConnection();
            return false;
        }
    }

    @Override
    public void disconnect() {
        this.resetConnection();
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public RemoteFileInfo getFileInfo(String path) {
        // The explicit getClass call fails fast with a NullPointerException on a null path.
        path.getClass();
        String normalizedPath = normalizePath(path);
        if (normalizedPath.equals("/")) {
            // The root is made up locally as a directory without contacting the device.
            return new RemoteFileInfo("/", "/", 0L, 0L, true, null, 236);
        }
        try {
            // statPath may connect first, and any throw from that is caught below as well.
            RemoteFileInfo file = this.statPath(normalizedPath);
            if (file == null) {
                // When the device has no entry, a placeholder is built with the last path segment
                // as its name, zero size and time, and the directory flag taken from
                // FileTypeChecker.
                String baseName = StringsKt.trimEnd(normalizedPath, '/');
                return new RemoteFileInfo(StringUtils.substringAfterLast('/', baseName, baseName), normalizedPath, 0L, 0L, FileTypeChecker.isDirectoryPath(normalizedPath), null, 236);
            }
            return file;
        } catch (Exception e) {
            Log.w("DeviceNetworkClient", "Unable to fetch file metadata for " + normalizedPath + ": " + e.getMessage());

            String baseName = StringsKt.trimEnd(normalizedPath, '/');
            return new RemoteFileInfo(StringUtils.substringAfterLast('/', baseName, baseName), normalizedPath, 0L, 0L, FileTypeChecker.isDirectoryPath(normalizedPath), null, 236);
        }
    }

    @Override
    public InputStream openInputStream(String path) {
        path.getClass();
        this.ensureConnected();
        try {
            // Returns null instead of throwing when the request fails; a failed connection still
            // throws from ensureConnected.
            return this.httpClient.openContentStream(this.getBaseUrl(), this.getRootPath(), path);
        } catch (Exception e) {
            LogUtils.logError("Error getting input stream: ", e.getMessage(), "DeviceNetworkClient", e);
            return null;
        }
    }

    @Override
    public OutputStream openOutputStream(String targetRelativePath) throws IOException {
        targetRelativePath.getClass();
        this.ensureConnected();
        // Writes go to a local temporary file first; the target path, temp file and file stream
        // are handed to DeviceUploadOutputStream together.
        final File tempFile = File.createTempFile("fileapp-device-upload-", ".tmp");
        final FileOutputStream delegate = new FileOutputStream(tempFile);
        return new DeviceUploadOutputStream(this, targetRelativePath, tempFile, delegate);
    }

    @Override
    public boolean uploadFile(Context context, RemoteFileInfo targetDescriptor, DocumentFileBase sourceFile) {
        // ensureConnected sits outside the try, so a connection failure propagates, while upload
        // errors return false.
        this.ensureConnected();
        try {
            InputStream stream = context.getContentResolver().openInputStream(sourceFile.uri);
            if (stream == null) {
                return false;
            }
            // The target folder is the descriptor path with its slashes trimmed, cut before the
            // last '/', or empty when there is none; for example, /docs/a.txt gives docs.
            String uploadRelativePath = StringsKt.substringBeforeLast(StringsKt.trim(targetDescriptor.path, '/'), '/', "");
            boolean uploaded;
            try {
                uploaded = this.httpClient.uploadStream(
                        this.getBaseUrl(),
                        this.getRootPath(),
                        uploadRelativePath,
                        sourceFile.getName(),
                        stream,
                        sourceFile.getMimeType()
                );
            } catch (Throwable t) {
                // The stream is closed on both paths; after closing, the rethrow reaches the outer
                // catch and yields false.
                StorageDirectorySupplier.closeFinally(stream, t);
                throw t;
            }
            stream.close();
            return uploaded;
        } catch (Exception e) {
            LogUtils.logError("Error uploading file: ", e.getMessage(), "DeviceNetworkClient", e);
            return false;
        }
    }

    @Override
    public boolean rename(String sourceRelativePath, String targetRelativePath) {
        sourceRelativePath.getClass();
        this.ensureConnected();
        try {
            // Rename, delete and create all go through requestOperation, differing only in the
            // operation name, arguments and trailing flag value. The device's rename takes the
            // new name (ApiRouter's rename stays in the folder), so only the target's last
            // segment is sent.
            String newName = StringsKt.substringAfterLast(StringsKt.trimEnd(targetRelativePath, '/'), '/', targetRelativePath);
            return DeviceClient.requestOperation(this.httpClient, this.getBaseUrl(), "rename", this.getRootPath(), sourceRelativePath, newName, null, 96);
        } catch (Exception e) {
            LogUtils.logError("Error renaming file: ", e.getMessage(), "DeviceNetworkClient", e);
            return false;
        }
    }

    @Override
    public boolean deleteFile(String relativePath) {
        relativePath.getClass();
        this.ensureConnected();
        try {
            return DeviceClient.requestOperation(this.httpClient, this.getBaseUrl(), "delete", this.getRootPath(), relativePath, null, null, 112);
        } catch (Exception e) {
            LogUtils.logError("Error deleting file: ", e.getMessage(), "DeviceNetworkClient", e);
            return false;
        }
    }

    @Override
    public boolean createDirectory(String relativePath) {
        // Unlike rename and delete, no null check is made on the path here.
        this.ensureConnected();
        try {
            return DeviceClient.requestOperation(this.httpClient, this.getBaseUrl(), "create", this.getRootPath(), relativePath, null, null, 112);
        } catch (Exception e) {
            LogUtils.logError("Error creating directory: ", e.getMessage(), "DeviceNetworkClient", e);
            return false;
        }
    }

    @Override
    public boolean createFile(String targetRelativePath) {
        this.ensureConnected();
        try {
            return this.httpClient.createEntry(this.getBaseUrl(), this.getRootPath(), targetRelativePath);
        } catch (Exception e) {
            LogUtils.logError("Error creating file: ", e.getMessage(), "DeviceNetworkClient", e);
            return false;
        }
    }

    @Override
    public List listFiles(String relativePath) {
        relativePath.getClass();
        this.ensureConnected();
        // The list is created before the request, so a failure midway returns the entries already
        // added rather than nothing.
        List<RemoteFileInfo> results = new ArrayList<>();
        try {
            List<FileInfo> remoteEntries = this.httpClient.listFiles(this.getBaseUrl(), this.getRootPath(), relativePath);
            if (remoteEntries != null) {
                for (FileInfo entry : remoteEntries) {
                    String name = entry.displayName;
                    name.getClass();
                    // Each child path joins the normalized folder and the display name with
                    // exactly one slash; for example, folder docs and name a.txt give /docs/a.txt.
                    String currentDir = normalizePath(relativePath);
                    String absolutePath;
                    if (currentDir.endsWith("/")) {
                        absolutePath = new StringBuilder(currentDir).append(name).toString();
                    } else {
                        absolutePath = new StringBuilder(currentDir).append("/").append(name).toString();
                    }
                    String normalizedPath = normalizePath(absolutePath);
                    // Entries from a listing always get the fixed permission string rw-.
                    results.add(new RemoteFileInfo(
                            Objects.requireNonNull(entry.displayName),
                            normalizedPath,
                            entry.size,
                            entry.lastModified,
                            entry.isDirectory(),
                            "rw-",
                            128
                    ));
                }
            }
            return results;
        } catch (Exception e) {
            LogUtils.logError("Error listing files: ", e.getMessage(), "DeviceNetworkClient", e);
            return results;
        }
    }

    @Override
    public RemoteFileInfo statPath(String filePath) {
        filePath.getClass();
        this.ensureConnected();
        try {
            String normalizedPath = normalizePath(filePath);
            // The root is answered locally, as in getFileMetadata.
            if (normalizedPath.equals("/")) {
                return new RemoteFileInfo("/", "/", 0L, 0L, true, null, 236);
            }
            FileInfo fileInfo = this.httpClient.getFileInfo(this.getBaseUrl(), this.getRootPath(), normalizedPath);
            if (fileInfo == null) {
                // A missing remote entry and a failed request both give null.
                return null;
            }
            return new RemoteFileInfo(
                    Objects.requireNonNull(fileInfo.displayName),
                    normalizedPath,
                    fileInfo.size,
                    fileInfo.lastModified,
                    fileInfo.isDirectory(),
                    "rw-",
                    128
            );
        } catch (Exception e) {
            LogUtils.logError("Error getting file: ", e.getMessage(), "DeviceNetworkClient", e);
            return null;
        }
    }

    public void resetConnection() {
        // disconnect and close both come down to this reset; no request is sent to the device.
        this.connected = false;
        this.primaryRoot = null;
    }

    public void close() {
        this.resetConnection();
    }
}
