/*
 * Implements RemoteFileSystem over WebDAV. Every incoming path is normalized, and resolveUrl joins
 * it to the configured base URL before any request goes out through the shared DavConnection.
 * connect adds a credentials interceptor when a username and password are both set, and records
 * whether the root path exists. Most operations call ensureConnected first, so the connection is
 * made lazily on first use. PROPFIND results become RemoteFileInfo objects and are kept in an
 * ExpiringCache keyed by full URL: getFile, findFile and listFiles read and fill it, while
 * renameFile and deleteFile drop the old key. Failures are logged and reported as false, null or a
 * partial list instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Håndterer WebDAV-klient-operationer
public final class WebDavClient implements RemoteFileSystem {
    /**
     * Requests read client.client each time they are built, so the credentialed client that
     * connect swaps in is used by every later call.
     */
    public final DavConnection client;
    /**
     * Metadata cache keyed by resolved URL, not by the caller's path, so differently spelled paths
     * that resolve alike share one entry.
     */
    public final ExpiringCache cache;
    public final String baseUrl;
    /**
     * Written only by connect, from the existence check on the root path; ensureConnected reads it
     * to decide whether to connect again.
     */
    public boolean connected;
    public final ConnectionInfo config;

    public WebDavClient(ConnectionInfo config) {
        this.config = config;
        this.client = new DavConnection();
        this.baseUrl = config.getBaseUrl();
        this.cache = new ExpiringCache(60000L);
    }

    @Override // RemoteFileSystem
    public final boolean isConnected() {
        return connected;
    }

    @Override // RemoteFileSystem
    public final void release() {
    }

    @Override // RemoteFileSystem
    public final boolean connect() {
        ConnectionInfo connectionInfo = this.config;
        try {
            String username = connectionInfo.username;
            String password = connectionInfo.password;
            DavConnection davConnection = this.client;
            // Both fields must be non-empty; if either is missing, requests go out without
            // credentials.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // Legger til en interceptor med brukernavn og passord
                OkHttpClient httpClient = davConnection.client;
                // The new builder starts from the current client config, so existing settings are
                // kept and only the interceptor is appended before the config is replaced.
                OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
                CredentialsInterceptor credentialsInterceptor = new CredentialsInterceptor(username, password);
                clientBuilder.addInterceptor(credentialsInterceptor);
                davConnection.client = clientBuilder.build();
            }
            // connected holds the result of the existence check, but true is returned whenever no
            // exception occurred, so isConnected gives the real state.
            this.connected = davConnection.exists(resolveUrl(connectionInfo.path));
            return true;
        } catch (Throwable e) {
            Log.e("WebDavNetworkClient", "Error connecting to WebDAV server: " + e.getMessage(), e);
            return false;
        }
    }

    @Override // RemoteFileSystem
    public final void disconnect() {
    }

    // Sikrer at vi er tilkoblet før operasjoner
    public final void ensureConnected() {
        // Makes only one connect attempt per call; if it still fails, throwIOException is called
        // with a message instead of returning quietly.
        if (!connected) {
            connect();
            if (!connected) {
                throw new UncheckedIOException(new IOException("Not connected to WebDAV server"));
            }
        }
    }

    @Override // RemoteFileSystem
    public final boolean createDirectory(String path) {
        ensureConnected();
        try {
            String strResolveUrl = resolveUrl(path);
            DavConnection davConnection = this.client;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(strResolveUrl);
            // MKCOL with no body asks the server to create a collection at the URL.
            requestBuilder.method("MKCOL", null);
            Request request = requestBuilder.build();
            OkHttpClient httpClient = davConnection.client;
            // The response is consumed without its status being checked, so true means only that
            // the call completed without an exception.
            httpClient.newCall(request).execute().close();
            return true;
        } catch (Exception e) {
            LogUtils.logError("Error creating directory: ", e.getMessage(), "WebDavNetworkClient", e);
            return false;
        }
    }

    // Konverterer WebDAV-ressurs til RemoteFileInfo
    public static RemoteFileInfo toFileEntry(ResourceEntry resourceEntry, String str) {
        String name = resourceEntry.getName();
        ResourceProps resourceProps = resourceEntry.props;
        // contentLength is unboxed directly, so a null value throws a NullPointerException, which
        // the callers' catch blocks turn into a logged failure.
        Long l = resourceProps.contentLength;
        long length = l.longValue();
        Date lastModified = resourceProps.lastModified;
        return new RemoteFileInfo(name, str, length,
                lastModified != null ? lastModified.getTime() : 0L,
                "httpd/unix-directory".equals(resourceProps.contentType),
                "rw", 192);
    }

    // Normaliserer stier
    public static String normalizePath(String str) {
        String strTrimmed = StringsKt.trim((CharSequence) str).toString();
        // Blank input and a lone slash both map to the root "/".
        if (StringsKt.isBlank(strTrimmed) || strTrimmed.equals("/")) {
            return "/";
        }
        // A leading slash is always added, and a trailing slash is kept only if the trimmed input
        // had one, e.g. "docs/a/" becomes "/docs/a/" and "docs" becomes "/docs".
        return LogUtils.concat("/", StringsKt.trim(strTrimmed, '/'), strTrimmed.endsWith("/") ? "/" : "");
    }

    @Override // RemoteFileSystem
    public final RemoteFileInfo getFileInfo(String str) {
        String strNormalizePath = normalizePath(str);
        String strResolveUrl = resolveUrl(strNormalizePath);
        // A cached entry is returned without any network call.
        RemoteFileInfo remoteFileInfo = (RemoteFileInfo) this.cache.get(strResolveUrl);
        RemoteFileInfo remoteFileInfoFindFile = null;
        if (remoteFileInfo != null) {
            return remoteFileInfo;
        }
        // The placeholder uses the text after the last slash as its name, with zero size and time,
        // and takes its directory flag from the path's shape.
        String name = StringsKt.substringAfterLast(strNormalizePath, '/', strNormalizePath);
        boolean isDirectory = FileTypeChecker.isDirectoryPath(strNormalizePath);
        RemoteFileInfo remoteFileInfo2 = new RemoteFileInfo(name, strNormalizePath, 0L, 0L, isDirectory, null, 236);
        try {
            // findFile calls ensureConnected outside its own try, so a connection failure surfaces
            // here and is swallowed, and the placeholder is returned instead.
            remoteFileInfoFindFile = statPath(strNormalizePath);
        } catch (Exception ignored) {
        }
        return remoteFileInfoFindFile == null ? remoteFileInfo2 : remoteFileInfoFindFile;
    }

    @Override // RemoteFileSystem
    public final boolean createFile(String str) {
        ensureConnected();
        try {
            String strResolveUrl = resolveUrl(str);
            DavConnection davConnection = this.client;
            // Creates the file with a PUT carrying a zero-byte body and an empty header list.
            byte[] bArr = new byte[0];
            RequestBody bodyContent = RequestBody.create(bArr, null);
            ArrayList arrayList = new ArrayList(20);
            Headers headerList = Headers.of((String[]) arrayList.toArray(new String[0]));
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(strResolveUrl);
            requestBuilder.method("PUT", bodyContent);
            requestBuilder.headers(headerList);
            Request request = requestBuilder.build();
            OkHttpClient httpClient = davConnection.client;
            httpClient.newCall(request).execute().close();
            return true;
        } catch (Exception e) {
            LogUtils.logError("Error creating file: ", e.getMessage(), "WebDavNetworkClient", e);
            return false;
        }
    }

    @Override // RemoteFileSystem
    public final InputStream openInputStream(String path) {
        return openInputStreamAt(0L, path);
    }

    @Override // RemoteFileSystem
    public final InputStream openInputStreamAt(long j, String path) {
        ensureConnected();
        String url = resolveUrl(path);
        DavConnection davConnection = this.client;
        try {
            // A positive offset adds an open-ended Range header, e.g. j = 1024 sends "bytes=1024-"
            // to read from byte 1024 to the end; zero or a negative offset sends no extra header.
            return j > 0
                    ? davConnection.get(url, Collections.singletonMap("Range", "bytes=" + j + "-"))
                    : davConnection.get(url, new LinkedHashMap());
        } catch (Exception e) {
            LogUtils.logError("Error getting input stream: ", e.getMessage(), "WebDavNetworkClient", e);
            // Returns null on failure, so callers must check before reading.
            return null;
        }
    }

    @Override // RemoteFileSystem
    public final OutputStream openOutputStream(String path) {
        ensureConnected();
        try {
            URLConnection uRLConnectionOpenConnection = new URL(resolveUrl(path)).openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) uRLConnectionOpenConnection;
            // WebDAV stores a file with PUT; the credentials set for the connection go along.
            httpURLConnection.setRequestMethod("PUT");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            if (!TextUtils.isEmpty(this.config.username) && !TextUtils.isEmpty(this.config.password)) {
                httpURLConnection.setRequestProperty("Authorization", Credentials.basic(this.config.username, this.config.password));
            }
            // A chunk length of -1 makes HttpURLConnection use its default chunk size, so the body
            // is streamed without a known length.
            httpURLConnection.setChunkedStreamingMode(-1);
            // The caller owns the returned stream; null is returned if opening the connection
            // fails.
            // Closing the stream finishes the upload and reads the server's answer.
            return new DataOutputStream(new FilterOutputStream(httpURLConnection.getOutputStream()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    super.close();
                    int code = httpURLConnection.getResponseCode();
                    httpURLConnection.disconnect();
                    if (code >= 300) {
                        throw new IOException("PUT failed: " + code);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError("Error getting input stream: ", e.getMessage(), "WebDavNetworkClient", e);
            return null;
        }
    }

    @Override // RemoteFileSystem
    public final boolean rename(String oldPath, String newPath) {
        ensureConnected();
        try {
            String strResolveUrl = resolveUrl(oldPath);
            String strResolveUrl2 = resolveUrl(newPath);
            this.client.move(strResolveUrl, strResolveUrl2);
            // Only the old URL's cache entry is dropped; the new path is filled in on its next
            // lookup.
            this.cache.remove(strResolveUrl);
            return true;
        } catch (Exception e) {
            LogUtils.logError("Error renaming file: ", e.getMessage(), "WebDavNetworkClient", e);
            return false;
        }
    }

    @Override // RemoteFileSystem
    public final boolean deleteFile(String path) {
        ensureConnected();
        try {
            String strResolveUrl = resolveUrl(path);
            DavConnection davConnection = this.client;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(strResolveUrl);
            requestBuilder.delete();
            Request request = requestBuilder.build();
            OkHttpClient httpClient = davConnection.client;
            Response response = httpClient.newCall(request).execute();
            response.close();
            if (!response.isSuccessful()) {
                throw new IOException("DELETE failed: " + response.code());
            }
            // The cache entry is removed only after the DELETE call returned a success status.
            this.cache.remove(strResolveUrl);
            return true;
        } catch (Exception e) {
            LogUtils.logError("Error deleting file: ", e.getMessage(), "WebDavNetworkClient", e);
            return false;
        }
    }

    @Override // RemoteFileSystem
    public final boolean uploadFile(Context context, RemoteFileInfo item, DocumentFileBase file) {
        try {
            // This method does not call ensureConnected; the file's content URI is opened through
            // the content resolver, and a null stream means nothing is uploaded.
            InputStream inputStreamOpenInputStream = context.getContentResolver().openInputStream(file.uri);
            if (inputStreamOpenInputStream == null) {
                Log.e("WebDavNetworkClient", "Input stream is null for file: " + file.getName());
                return false;
            }
            String targetPath = item.path;
            String fileName = file.getName();
            String mimeType = file.getMimeType();
            String url = resolveUrl(targetPath);
            // The target URL, the file name, the stream and its MIME type go to put together.
            this.client.put(url, fileName, inputStreamOpenInputStream, mimeType);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override // RemoteFileSystem
    public final RemoteFileInfo statPath(String path) {
        ExpiringCache expiringCache = this.cache;
        // Called outside the try, so a failed connection propagates to the caller instead of
        // becoming a null result.
        ensureConnected();
        try {
            String strResolveUrl = resolveUrl(path);
            RemoteFileInfo remoteFileInfo = (RemoteFileInfo) expiringCache.get(strResolveUrl);
            if (remoteFileInfo != null) {
                return remoteFileInfo;
            }
            // A depth 0 PROPFIND describes only the resource itself, not its children.
            List listPropfind = this.client.propfind(0, strResolveUrl);
            if (listPropfind != null) {
                for (ResourceEntry resourceEntry : (List<ResourceEntry>) listPropfind) {
                    if (resourceEntry != null && matchesPath(resourceEntry, path)) {
                        // The caller's raw path, not its normalized form, becomes the entry's
                        // path, and the entry is cached under the resolved URL.
                        RemoteFileInfo fileEntry = toFileEntry(resourceEntry, path);
                        expiringCache.put(strResolveUrl, fileEntry);
                        return fileEntry;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            LogUtils.logError("Error getting file: ", e.getMessage(), "WebDavNetworkClient", e);
            return null;
        }
    }

    public final void init() {
    }

    @Override // RemoteFileSystem
    public final ParcelProxy getParcelProxy(int mode, String fileName) {
        DavConnection davConnection = this.client;
        ensureConnected();
        try {
            String strNormalizePath = normalizePath(fileName);
            String strResolveUrl = resolveUrl(strNormalizePath);
            List listPropfind = davConnection.propfind(0, strResolveUrl);
            ResourceEntry resourceEntry = null;
            if (listPropfind != null) {
                // Null entries are filtered out first; the first entry whose href matches the
                // normalized path wins.
                Iterator it = CollectionsKt.filterNotNull((Iterable) listPropfind).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (matchesPath((ResourceEntry) next, strNormalizePath)) {
                        resourceEntry = (ResourceEntry) next;
                        break;
                    }
                }
            }
            ResourceEntry resourceEntry2 = resourceEntry;
            // With no match, the first non-null entry is used; if there is none, the interface's
            // default proxy is returned.
            if (resourceEntry2 == null) {
                ResourceEntry resourceEntry3 = null;
                if (listPropfind != null) {
                    resourceEntry3 = (ResourceEntry) CollectionsKt.firstOrNull(CollectionsKt.filterNotNull((Iterable) listPropfind));
                }
                if (resourceEntry3 == null) {
                    return RemoteFileSystem.super.getParcelProxy(mode, fileName);
                }
                resourceEntry2 = resourceEntry3;
            }
            // The proxy gets the resolved URL, the chosen entry, the shared connection and the
            // caller's mode.
            return new DavParcelProxy(strResolveUrl, resourceEntry2, davConnection, mode);
        } catch (Exception e) {
            LogUtils.logError("Error getting parcel proxy: ", e.getMessage(), "WebDavNetworkClient", e);
            return RemoteFileSystem.super.getParcelProxy(mode, fileName);
        }
    }

    @Override // RemoteFileSystem
    public final List listFiles(String path) {
        ensureConnected();
        ArrayList children = new ArrayList();
        try {
            String url = resolveUrl(path);
            // A depth 1 PROPFIND returns the folder itself plus its direct children, and the
            // folder must be skipped below.
            List entries = this.client.propfind(1, url);
            if (entries == null) {
                return Collections.emptyList();
            }
            for (ResourceEntry resourceEntry : (List<ResourceEntry>) entries) {
                if (resourceEntry != null) {
                    // The href is encoded and starts with the server's root path, which is taken off
                    String href = StringsKt.removePrefix(URLDecoder.decode(resourceEntry.href.toString(), "UTF-8"),
                            StringsKt.removeSuffix(normalizePath(this.config.path), "/"));
                    String folder = normalizePath(path);
                    // The folder's own entry is skipped by comparing that href with the normalized
                    // path, with and without a trailing slash; for path "docs", hrefs "/docs" and
                    // "/docs/" are skipped.
                    if (!href.equals(folder) && !href.equals(folder.concat("/"))) {
                        String name = resourceEntry.getName();
                        String joined = normalizePath(path);
                        // Child paths are built by joining with exactly one slash, e.g. "/docs"
                        // and "a.txt" give "/docs/a.txt", and "/docs/" and "a.txt" give the same.
                        if (StringsKt.endsWith(joined, "/", false)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(joined);
                            sb.append(name);
                            joined = sb.toString();
                        } else {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(joined);
                            sb2.append("/");
                            sb2.append(name);
                            joined = sb2.toString();
                        }
                        String childPath = normalizePath(joined);
                        RemoteFileInfo fileEntry = toFileEntry(resourceEntry, childPath);
                        children.add(fileEntry);
                        String childUrl = resolveUrl(childPath);
                        // Each child is cached under its own resolved URL, so a later getFile or
                        // findFile on it needs no request while the entry lasts.
                        this.cache.put(childUrl, fileEntry);
                    }
                }
            }
            return children;
        } catch (Exception e) {
            LogUtils.logError("Error listing files: ", e.getMessage(), "WebDavNetworkClient", e);
            // On an exception, the children collected so far are returned rather than an empty
            // list.
            return children;
        }
    }

    // Bygger full URL fra basis-URL og normalisert sti
    public final String resolveUrl(String path) {
        String strNormalizePath = normalizePath(path);
        ConnectionInfo connectionInfo = this.config;
        if (connectionInfo.path.length() != 0) {
            Objects.equals(connectionInfo.path, "/");
        }
        String relativePath = "".concat(strNormalizePath);
        // The result is the base URL with the normalized path appended, e.g. base B and path
        // "docs" give B + "/docs".
        return this.baseUrl.concat(relativePath);
    }

    // Sjekker om ressursens href svarer til stien, med og uten rotsti
    public final boolean matchesPath(ResourceEntry entry, String targetPath) throws UnsupportedEncodingException {
        // The href is percent-decoded as UTF-8, so an escape such as %20 compares equal to a space
        // in the target path.
        String strDecode = URLDecoder.decode(entry.href.toString(), "UTF-8");
        String strNormalizePath = normalizePath(targetPath);
        String str = this.config.path;
        // A root path that is empty or "/" gives no prefix to strip.
        String strNormalizePath2 = (str.length() == 0 || str.equals("/")) ? "" : normalizePath(str);
        String strSubstring = strDecode;
        if (strNormalizePath2.length() > 0) {
            if (StringsKt.startsWith(strDecode, strNormalizePath2, false)) {
                // Strips the root prefix, e.g. root "/remote" and href "/remote/docs/a.txt" leave
                // "/docs/a.txt", which matches target "docs/a.txt".
                strSubstring = strDecode.substring(strNormalizePath2.length());
            }
        }
        // Accepts an exact match, the target with a trailing slash, or the href plus a slash; as a
        // last resort, any decoded href ending in the target (with or without a slash) also
        // matches, e.g. "/x/docs/a.txt" for "/docs/a.txt".
        if (!Objects.equals(strSubstring, strNormalizePath) && !Objects.equals(strSubstring, strNormalizePath.concat("/"))) {
            if (!(strSubstring + "/").equals(strNormalizePath)) {
                if (!StringsKt.endsWith(strDecode, strNormalizePath, false) && !StringsKt.endsWith(strDecode, strNormalizePath.concat("/"), false)) {
                    return false;
                }
            }
        }
        return true;
    }
}
