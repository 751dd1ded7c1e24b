/*
 * Talks to another device's file server over HTTP with OkHttp, addressing every request by scheme,
 * port, host and a path through NetworkFile.getUri. connectClient builds the DeviceClient and its
 * OkHttpClient and probes the root path, and listFiles, getInputStream, upload, create and
 * deleteFile all reuse that client, so connectClient must succeed before any of them is called.
 * Listing asks for JSON and wraps each FileInfo in a DeviceNetworkFile; directories are made with
 * MKCOL, files with an empty PUT, and removal uses DELETE. Stream getters report failure as null,
 * create and deleteFile as false, and upload as an IOException.
 */
package dev.seltadex.apps.anexplorer.network.clients;

import androidx.work.WorkManager;

import dev.seltadex.apps.anexplorer.model.FileInfo;
import dev.seltadex.apps.anexplorer.network.NetworkClient;
import dev.seltadex.apps.anexplorer.network.NetworkFile;
import dev.seltadex.apps.anexplorer.network.files.DeviceNetworkFile;
import dev.seltadex.apps.anexplorer.network.utils.DeviceClient;
import dev.seltadex.apps.anexplorer.network.utils.WebDAVClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class DeviceNetworkClient extends NetworkClient {

    public String host;
    public int port;
    public String scheme;
    /**
     * Read only by connectClient for its probe; the other methods take their path from their
     * arguments.
     */
    public String path;
    public String rootId;

    /**
     * Set only by connectClient; once true, later connectClient calls return at once without
     * building a new client.
     */
    public boolean connected;

    public DeviceClient client;

    @Override
    public final boolean connectClient() {
        if(connected) {
            return connected;
        }
        try {
            client = new DeviceClient();
            client.client = new OkHttpClient.Builder().build();

            String uri = NetworkFile.getUri(scheme, port, host, path);
            // Any exception from this probe leaves connected false, so the next connectClient call
            // tries again from scratch.
            client.details(uri);
            connected = true;
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
        }
        return connected;
    }

    @Override
    public final boolean isConnected() {
        return connected;
    }

    @Override
    public final NetworkFile[] listFiles(NetworkFile networkFile) throws IOException {
        List<NetworkFile> networkFiles = new ArrayList<>();

        // This local path shadows the path field, so the listing targets the requested directory
        // rather than the root.
        String path = networkFile.getPath();
        String uri = NetworkFile.getUri(scheme, port, host, path);
        // The request-type header together with the JSON accept header asks the server for a
        // listing instead of file content.
        Request request = new Request.Builder()
                .url(uri)
                .get()
                .addHeader("accept", "application/json")
                .addHeader("request-type", "listing")
                .addHeader("user-agent", DeviceClient.USER_AGENT)
                .build();

        // An IOException from the call is not caught here and reaches the caller.
        Response response = client.client.newCall(request).execute();
        String json = response.body().string();
        List<FileInfo> fileInfos = FileInfo.jsonToList(json);
        for(FileInfo fileInfo: fileInfos){
            DeviceNetworkFile networkFileNew = new DeviceNetworkFile(fileInfo, this);
            // The listing also contains the requested directory itself
            if(!networkFileNew.path.equals(networkFile.getPath()))
                networkFiles.add(networkFileNew);
        }
        return networkFiles.toArray(new NetworkFile[networkFiles.size()]);
    }

    @Override
    public final InputStream getInputStream(String fileName, String parentPath) {
        try {
            // The child path is parentPath + "/" + fileName, so parent "/docs" and name "a.txt"
            // give "/docs/a.txt".
            String uri = NetworkFile.getUri(scheme, port, host, parentPath + "/" + fileName);

            // An empty header set replaces every header on the builder, so the request goes out
            // with none of its own.
            Headers headers = Headers.of(Collections.<String, String>emptyMap());
            Request request = new Request.Builder()
                    .url(uri)
                    .get()
                    .headers(headers)
                    .build();
            Response response = client.client.newCall(request).execute();
            // A rejected response is closed before rethrowing because the caller never receives
            // it; on success the body stream stays open and the caller must close it.
            try {
                WorkManager.validateResponse(response);
            } catch (Exception e) {
                response.close();
                throw e;
            }
            return response.body().byteStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public final OutputStream getOutputStream(String fileName, String parentPath){
        try {
            String uri = NetworkFile.getUri(scheme, port, host, parentPath + "/" + fileName);
            // Writes go through WebDAVClient, not the OkHttp client built in connectClient.
            return WebDAVClient.getOutput(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final NetworkFile createFile(String path) {
        return new DeviceNetworkFile(path, this);
    }

    /**
     * Failures are printed and thrown on as an IOException, so the caller can tell a failed upload
     * from a successful one.
     */
    @Override
    public final void upload(NetworkFile file, InputStream in, long size, String type) throws IOException {
        try {
            String path_ = file.getPath();
            String filename = file.getName();
            String uri = NetworkFile.getUri(scheme, port, host, path_);
            client.post(uri, filename, in, type, size);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Upload failed: " + file.getPath(), e);
        }
    }
    @Override
    public final boolean create(String fileName, boolean isDirectory){
        // Stays true unless any step below throws.
        boolean result = true;
        try {
            String uri = NetworkFile.getUri(scheme, port, host, fileName);
            if(isDirectory){
                // MKCOL carries no body, hence the null.
                Request request = new Request.Builder().url(uri).method("MKCOL", null).build();
                // try-with-resources closes the response whether or not validation throws.
                try (Response response = client.client.newCall(request).execute()) {
                    WorkManager.validateResponse(response);
                }
            } else {
                // PUT requires a request body, so send an empty one
                Request request = new Request.Builder().url(uri).method("PUT", RequestBody.create(null, new byte[0])).build();
                try (Response response = client.client.newCall(request).execute()) {
                    WorkManager.validateResponse(response);
                }
            }
        } catch (Exception e) {
            // The exception is dropped without printing, so false is the only sign of failure.
            result = false;
        }
        return result;
    }

    @Override
    public final boolean deleteFile(String filePath){
        boolean result = true;
        try {
            String uri = NetworkFile.getUri(scheme, port, host, filePath);
            // Same validation and close pattern as create, with the result reduced to true or
            // false.
            Request request = new Request.Builder().url(uri).delete().build();
            try (Response response = client.client.newCall(request).execute()) {
                WorkManager.validateResponse(response);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

}
