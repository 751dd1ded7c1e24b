/*
 * Stands in for the cloud services (OneDrive's Microsoft Graph, Dropbox API v2, Box API 2.0, Google
 * Drive API v3, Yandex Disk v1, pCloud, Apple's iCloud sign-in and iCloud Drive's web services),
 * which can't be had here:
 * an HTTP server on loopback (NanoHTTPD) that answers the endpoints the cloud clients call, doing
 * the work on a local folder. The clients reach it through the "cloud_api_url" setting, which
 * CloudDocumentsProvider's http client reads: a request for https://HOST/PATH goes to
 * http://127.0.0.1:PORT/HOST/PATH. Each request must carry the account's bearer token (401 else),
 * but for an upload session's chunks, whose url is the credential; iCloud's services check the web
 * auth cookie that accountLogin hands out for the account's session token.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Base64;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.bouncycastle.crypto.agreement.srp.SRP6Server;
import org.bouncycastle.crypto.digests.SHA256Digest;

import fi.iki.elonen.NanoHTTPD;

public final class CloudApiServer extends NanoHTTPD {
    private static final String GRAPH = "/graph.microsoft.com/v1.0/me/drive";

    private final File root;
    private final String token;
    private final long capacity;
    /** Open upload sessions: session id to the target's path. */
    private final Map<String, String> uploads = new HashMap<>();

    /** Serves root on a free loopback port; capacity is the quota's total bytes. */
    public CloudApiServer(File root, String token, long capacity) {
        super("127.0.0.1", 0);
        this.root = root;
        this.token = token;
        this.capacity = capacity;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    private static final class Failure extends Exception {
        final Response.Status status;

        Failure(Response.Status status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            // An upload session's url is its own credential and carries no token, as Graph's.
            if (uri.startsWith("/upload/")) {
                return uploadChunk(session, uri.substring("/upload/".length()));
            }
            // So is a pCloud file link.
            if (uri.startsWith("/c1.pcloud.com/dl/")) {
                return pcloudLink(session, Long.parseLong(uri.split("/")[3]));
            }
            // So is a Yandex download or upload link.
            if (uri.startsWith("/yandex-link/")) {
                return yandexLink(session, uri.substring("/yandex-link/".length()));
            }
            // Apple's sign-in carries its own session headers.
            if (uri.startsWith("/idmsa.apple.com/appleauth/auth/") || uri.startsWith("/setup.icloud.com/setup/ws/1/")) {
                return apple(session, uri.substring(uri.indexOf('/', 1)));
            }
            if (uri.startsWith(DRIVEWS + "/") || uri.startsWith(DOCWS + "/") || uri.startsWith(ICLOUD_CONTENT + "/")) {
                return icloud(session, uri);
            }
            if (!("Bearer " + token).equals(session.getHeaders().get("authorization"))) {
                throw new Failure(Response.Status.UNAUTHORIZED, "InvalidAuthenticationToken");
            }
            if (uri.startsWith(GRAPH)) {
                return graph(session, uri.substring(GRAPH.length()));
            }
            if (uri.startsWith("/www.googleapis.com/drive/v3/") || uri.startsWith("/www.googleapis.com/upload/drive/v3/")) {
                return drive(session, uri.substring(uri.indexOf("/v3/") + 4), uri.contains("/upload/"));
            }
            if (uri.startsWith("/cloud-api.yandex.net/v1/disk")) {
                return yandex(session, uri.substring("/cloud-api.yandex.net/v1/disk".length()));
            }
            if (uri.startsWith("/api.pcloud.com/")) {
                return pcloud(session, uri.substring("/api.pcloud.com/".length()));
            }
            if (uri.startsWith("/api.box.com/2.0/") || uri.startsWith("/upload.box.com/api/2.0/")) {
                return box(session, uri.substring(uri.indexOf("/2.0/") + 5));
            }
            if (uri.startsWith("/api.dropboxapi.com/2/") || uri.startsWith("/content.dropboxapi.com/2/")) {
                return dropbox(session, uri.substring(uri.indexOf("/2/") + 3));
            }
            throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + uri);
        } catch (Failure e) {
            return error(e.status, e.getMessage());
        } catch (Exception e) {
            return error(Response.Status.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private static Response error(Response.Status status, String message) {
        // Every error comes back here as {"error":{"message":...}} with the token in the message.
        // The real services shape errors their own way: Graph adds a "code" field, and Dropbox
        // adds "error_summary" and an "error" object. A client that reads those fields finds
        // nothing here. pCloud's answers are the exception, because pcloud() builds its own error
        // replies.
        Response response = newFixedLengthResponse(status, "application/json", "{\"error\":{\"message\":" + JSONObject.quote(message) + "}}");
        // A refused request's body may be left unread: the connection ends with the answer, so the
        // next request is not read from that body.
        response.closeConnection(true);
        return response;
    }

    private static Response json(Response.Status status, JSONObject body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
    }

    /** Where a "Range: bytes=N-" request starts; 0 without one. */
    private static long rangeStart(IHTTPSession session) {
        String range = session.getHeaders().get("range");
        return range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
    }

    /** The file from start on: 206 with the rest after a range, else 200 with all of it. */
    private static Response fileFrom(long start, File file) throws IOException {
        InputStream in = new FileInputStream(file);
        in.skip(start);
        // Only the start of a Range is read, so "bytes=N-M" still gets everything from N to the
        // end, where an HTTP server sends just N to M. HTTP also requires a Content-Range header
        // on a 206 answer, but only Graph's content case adds one. Downloads through Dropbox, Box,
        // Drive, Yandex, pCloud and iCloud answer 206 without it.
        return newFixedLengthResponse(start > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                "application/octet-stream", in, file.length() - start);
    }

    private static byte[] body(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
        InputStream in = session.getInputStream();
        int read = 0;
        while (read < bytes.length) {
            int n = in.read(bytes, read, bytes.length - read);
            if (n < 0) break;
            read += n;
        }
        return bytes;
    }

    // ---- Paths and ids: a path is relative to root ("" the root); an id is the path in base64 ----

    private static String idOf(String path) {
        // An id is the path's base64, so an item's id changes when it is renamed or moved, and a
        // new item at an old path gets the old id back. OneDrive, Google Drive and Box keep an
        // item's id across renames, and Box's ids are numeric strings.
        return path.isEmpty() ? "root" : Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    private static String pathOfId(String id) {
        return id.equals("root") ? "" : new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
    }

    private File fileOf(String path) throws Failure, IOException {
        File file = path.isEmpty() ? root : new File(root, path);
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
            throw new Failure(Response.Status.FORBIDDEN, "outside the drive");
        }
        return file;
    }

    private static String trim(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    private JSONObject item(String path) throws Exception {
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
        JSONObject json = new JSONObject()
                .put("id", idOf(path))
                .put("name", path.isEmpty() ? "root" : file.getName())
                .put("size", file.isDirectory() ? 0 : file.length())
                .put("lastModifiedDateTime", Instant.ofEpochMilli(file.lastModified()).toString());
        if (file.isDirectory()) {
            String[] names = file.list();
            json.put("folder", new JSONObject().put("childCount", names == null ? 0 : names.length));
        } else {
            json.put("file", new JSONObject().put("mimeType", FileMimeTypes.forExtension(
                    file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.') + 1) : "")));
        }
        if (!path.isEmpty()) {
            String parent = parentOf(path);
            json.put("parentReference", new JSONObject().put("id", idOf(parent))
                    .put("path", "/drive/root:" + (parent.isEmpty() ? "" : "/" + parent)));
        }
        return json;
    }

    private static long used(File file) {
        if (file.isFile()) return file.length();
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) sum += used(child);
        return sum;
    }

    /** A free name in folder: name itself, else "name 1.ext", "name 2.ext", ... */
    private static String freeName(File folder, String name) {
        if (!new File(folder, name).exists()) return name;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        int n = 1;
        while (new File(folder, base + " " + n + ext).exists()) n++;
        return base + " " + n + ext;
    }

    // ---- Microsoft Graph: /me/drive[/root[:PATH:]|/items/ID][/ACTION] ----

    private Response graph(IHTTPSession session, String rest) throws Exception {
        Method method = session.getMethod();
        if (rest.isEmpty()) {
            return json(Response.Status.OK, new JSONObject().put("id", "drive")
                    .put("owner", new JSONObject().put("user", new JSONObject().put("displayName", root.getName())))
                    .put("quota", new JSONObject().put("used", used(root)).put("total", capacity)
                            .put("remaining", capacity - used(root))));
        }
        String path;
        String action;
        if (rest.startsWith("/root:")) {
            String s = rest.substring("/root:".length());
            int colon = s.indexOf(":/");
            if (colon >= 0) {
                path = s.substring(0, colon);
                action = s.substring(colon + 2);
            } else {
                path = s.endsWith(":") ? s.substring(0, s.length() - 1) : s;
                action = "";
            }
        } else if (rest.equals("/root") || rest.startsWith("/root/")) {
            path = "";
            action = rest.length() > 5 ? rest.substring(6) : "";
        } else if (rest.startsWith("/items/")) {
            String s = rest.substring("/items/".length());
            int slash = s.indexOf('/');
            path = pathOfId(slash < 0 ? s : s.substring(0, slash));
            action = slash < 0 ? "" : s.substring(slash + 1);
        } else {
            throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + rest);
        }
        path = trim(path);

        if (action.startsWith("search(q='")) {
            String query = action.substring("search(q='".length(), action.lastIndexOf("')")).replace("''", "'");
            JSONArray value = new JSONArray();
            search(path, query.toLowerCase(), value);
            return json(Response.Status.OK, new JSONObject().put("value", value));
        }
        // A folder's children all come back in one answer with no @odata.nextLink, whereas Graph
        // may split a long listing into pages. The listing also shows the dot-named part file of
        // an unfinished upload session in that folder.
        switch (action) {
            case "children": {
                if (method == Method.POST) {
                    JSONObject request = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
                    File folder = fileOf(path);
                    String child = trim(path + "/" + request.getString("name"));
                    if (fileOf(child).exists()) throw new Failure(Response.Status.CONFLICT, "nameAlreadyExists");
                    if (!folder.isDirectory() || !fileOf(child).mkdir()) throw new Failure(Response.Status.BAD_REQUEST, "cannot create");
                    return json(Response.Status.CREATED, item(child));
                }
                File folder = fileOf(path);
                if (!folder.isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
                JSONArray value = new JSONArray();
                String[] names = folder.list();
                if (names != null) for (String name : names) value.put(item(trim(path + "/" + name)));
                return json(Response.Status.OK, new JSONObject().put("value", value));
            }
            case "content": {
                File file = fileOf(path);
                if (method == Method.PUT) {
                    byte[] bytes = body(session);
                    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                        out.setLength(0);
                        out.write(bytes);
                    }
                    return json(Response.Status.CREATED, item(path));
                }
                if (!file.isFile()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
                long start = rangeStart(session);
                Response response = fileFrom(start, file);
                if (start > 0) response.addHeader("Content-Range", "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
                return response;
            }
            case "createUploadSession": {
                JSONObject request = new JSONObject(new String(body(session), StandardCharsets.UTF_8)).optJSONObject("item");
                String conflict = request != null ? request.optString("@microsoft.graph.conflictBehavior", "fail") : "fail";
                File folder = fileOf(parentOf(path));
                if (!folder.isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (conflict.equals("rename")) name = freeName(folder, name);
                else if (conflict.equals("fail") && new File(folder, name).exists()) throw new Failure(Response.Status.CONFLICT, "nameAlreadyExists");
                String target = trim(parentOf(path) + "/" + name);
                String id = Long.toHexString(System.nanoTime());
                synchronized (uploads) {
                    uploads.put(id, target);
                }
                return json(Response.Status.OK, new JSONObject().put("uploadUrl", getUrl() + "/upload/" + id));
            }
            case "":
                if (method == Method.DELETE) {
                    File file = fileOf(path);
                    if (path.isEmpty() || !file.exists()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
                    // DELETE removes the item and everything under it for good, whereas OneDrive
                    // moves a deleted item to its recycle bin.
                    delete(file);
                    return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
                }
                if (method == Method.PATCH) {
                    return json(Response.Status.OK, item(move(path, new JSONObject(new String(body(session), StandardCharsets.UTF_8)))));
                }
                return json(Response.Status.OK, item(path));
            default:
                throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + action);
        }
    }

    private void search(String path, String query, JSONArray value) throws Exception {
        String[] names = fileOf(path).list();
        if (names == null) return;
        for (String name : names) {
            String child = trim(path + "/" + name);
            if (name.toLowerCase().contains(query)) value.put(item(child));
            if (fileOf(child).isDirectory()) search(child, query, value);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** PATCH: a new name and/or a new parent (parentReference id or path); the item's new path. */
    private String move(String path, JSONObject request) throws Exception {
        File file = fileOf(path);
        if (path.isEmpty() || !file.exists()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
        String parent = parentOf(path);
        JSONObject reference = request.optJSONObject("parentReference");
        if (reference != null && reference.has("id")) {
            parent = pathOfId(reference.getString("id"));
        } else if (reference != null && reference.has("path")) {
            parent = trim(reference.getString("path").substring(reference.getString("path").indexOf("root:") + 5));
        }
        String target = trim(parent + "/" + request.optString("name", file.getName()));
        File dest = fileOf(target);
        if (!fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "itemNotFound");
        if (dest.exists()) throw new Failure(Response.Status.CONFLICT, "nameAlreadyExists");
        if (!file.renameTo(dest)) throw new Failure(Response.Status.BAD_REQUEST, "cannot move");
        return target;
    }

    // ---- Dropbox API v2: POST api/2/ENDPOINT with JSON arguments, content/2/ENDPOINT with the
    // arguments in the Dropbox-API-Arg header; the root is "" ----

    private JSONObject metadata(String path) throws Exception {
        File file = fileOf(path);
        if (path.isEmpty() || !file.exists()) throw new Failure(Response.Status.CONFLICT, "path/not_found/");
        // Dropbox's file metadata also carries "rev" and "content_hash", which are missing here,
        // so a client that compares content_hash or sends a rev back gets nothing to use.
        JSONObject json = new JSONObject()
                .put(".tag", file.isDirectory() ? "folder" : "file")
                .put("id", "id:" + idOf(path))
                .put("name", file.getName())
                .put("path_display", "/" + path)
                .put("path_lower", "/" + path.toLowerCase());
        if (file.isFile()) {
            json.put("size", file.length()).put("server_modified", Instant.ofEpochSecond(file.lastModified() / 1000).toString());
        }
        return json;
    }

    private Response dropbox(IHTTPSession session, String endpoint) throws Exception {
        if (session.getMethod() != Method.POST) throw new Failure(Response.Status.BAD_REQUEST, "POST only");
        String header = session.getHeaders().get("dropbox-api-arg");
        byte[] content = body(session);
        JSONObject args = header != null ? new JSONObject(header)
                : new JSONObject(content.length == 0 ? "{}" : new String(content, StandardCharsets.UTF_8));
        String path = trim(args.optString("path"));
        switch (endpoint) {
            case "files/list_folder": {
                File folder = fileOf(path);
                if (!folder.isDirectory()) throw new Failure(Response.Status.CONFLICT, "path/not_found/");
                JSONArray entries = new JSONArray();
                String[] names = folder.list();
                if (names != null) for (String name : names) entries.put(metadata(trim(path + "/" + name)));
                // The whole folder comes back at once, with an empty cursor and has_more false.
                // Dropbox may cut a listing short and expect list_folder/continue with the cursor,
                // which this switch does not answer.
                return json(Response.Status.OK, new JSONObject().put("entries", entries).put("cursor", "").put("has_more", false));
            }
            case "files/get_metadata":
                return json(Response.Status.OK, metadata(path));
            case "files/create_folder_v2": {
                File dir = fileOf(path);
                if (dir.exists()) throw new Failure(Response.Status.CONFLICT, "path/conflict/folder/");
                if (!dir.getParentFile().isDirectory() || !dir.mkdir()) throw new Failure(Response.Status.CONFLICT, "path/not_found/");
                return json(Response.Status.OK, new JSONObject().put("metadata", metadata(path)));
            }
            case "files/delete_v2": {
                JSONObject gone = metadata(path);
                delete(fileOf(path));
                return json(Response.Status.OK, new JSONObject().put("metadata", gone));
            }
            case "files/move_v2": {
                String from = trim(args.getString("from_path"));
                String to = trim(args.getString("to_path"));
                File source = fileOf(from);
                File dest = fileOf(to);
                if (from.isEmpty() || !source.exists()) throw new Failure(Response.Status.CONFLICT, "from_lookup/not_found/");
                if (dest.exists()) throw new Failure(Response.Status.CONFLICT, "to/conflict/");
                if (!dest.getParentFile().isDirectory() || !source.renameTo(dest)) throw new Failure(Response.Status.CONFLICT, "to/not_found/");
                return json(Response.Status.OK, new JSONObject().put("metadata", metadata(to)));
            }
            case "files/search_v2": {
                JSONArray found = new JSONArray();
                search(path, args.getString("query").toLowerCase(), found);
                JSONArray matches = new JSONArray();
                for (int i = 0; i < found.length(); i++) {
                    String match = pathOfId(found.getJSONObject(i).getString("id"));
                    matches.put(new JSONObject().put("metadata", new JSONObject().put(".tag", "metadata").put("metadata", metadata(match))));
                }
                return json(Response.Status.OK, new JSONObject().put("matches", matches).put("has_more", false));
            }
            case "users/get_space_usage":
                return json(Response.Status.OK, new JSONObject().put("used", used(root))
                        .put("allocation", new JSONObject().put(".tag", "individual").put("allocated", capacity)));
            case "users/get_current_account":
                return json(Response.Status.OK, new JSONObject().put("name", new JSONObject().put("display_name", root.getName())));
            case "files/download": {
                File file = fileOf(path);
                if (!file.isFile()) throw new Failure(Response.Status.CONFLICT, "path/not_found/");
                Response response = fileFrom(rangeStart(session), file);
                response.addHeader("Dropbox-API-Result", metadata(path).toString());
                return response;
            }
            case "files/upload": {
                File file = fileOf(path);
                if (file.isDirectory() || !file.getParentFile().isDirectory()) throw new Failure(Response.Status.CONFLICT, "path/conflict/");
                if (file.exists() && !"overwrite".equals(args.optString("mode"))) throw new Failure(Response.Status.CONFLICT, "path/conflict/file/");
                // The body is written as one piece with no size limit. Dropbox's single-request
                // upload refuses files over 150 MB and expects upload sessions for larger ones.
                Files.write(file.toPath(), content);
                return json(Response.Status.OK, metadata(path));
            }
            default:
                throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + endpoint);
        }
    }

    // ---- Box API 2.0: folders/ID/items, folders, files|folders/ID, files/ID/content, search,
    // users/me; uploads on upload.box.com as multipart forms; the root folder is "0" ----

    private static String boxId(String path) {
        return path.isEmpty() ? "0" : idOf(path);
    }

    private static String boxPath(String id) {
        return id.equals("0") ? "" : pathOfId(id);
    }

    private JSONObject boxItem(String path) throws Exception {
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.NOT_FOUND, "not_found");
        JSONArray ancestors = new JSONArray();
        if (!path.isEmpty()) {
            ancestors.put(new JSONObject().put("type", "folder").put("id", "0").put("name", "All Files"));
            String walked = "";
            for (String name : parentOf(path).isEmpty() ? new String[0] : parentOf(path).split("/")) {
                walked = trim(walked + "/" + name);
                ancestors.put(new JSONObject().put("type", "folder").put("id", boxId(walked)).put("name", name));
            }
        }
        return new JSONObject()
                .put("type", file.isDirectory() ? "folder" : "file")
                .put("id", boxId(path))
                .put("name", path.isEmpty() ? "All Files" : file.getName())
                .put("size", file.isDirectory() ? used(file) : file.length())
                .put("modified_at", Instant.ofEpochSecond(file.lastModified() / 1000).toString())
                .put("path_collection", new JSONObject().put("total_count", ancestors.length()).put("entries", ancestors));
    }

    private static int param(IHTTPSession session, String name, int fallback) {
        String value = session.getParms().get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    /** The entries from offset, at most limit of them, with the total count. */
    private static Response page(IHTTPSession session, JSONArray all) throws Exception {
        int offset = param(session, "offset", 0);
        int limit = param(session, "limit", 100);
        JSONArray entries = new JSONArray();
        for (int i = offset; i < all.length() && i < offset + limit; i++) entries.put(all.get(i));
        return json(Response.Status.OK, new JSONObject().put("entries", entries).put("total_count", all.length())
                .put("offset", offset).put("limit", limit));
    }

    private Response box(IHTTPSession session, String endpoint) throws Exception {
        Method method = session.getMethod();
        String[] parts = endpoint.split("/");
        if (endpoint.equals("users/me")) {
            return json(Response.Status.OK, new JSONObject().put("type", "user").put("id", "1").put("name", root.getName())
                    .put("space_amount", capacity).put("space_used", used(root)));
        }
        if (endpoint.equals("search")) {
            JSONArray found = new JSONArray();
            search("", session.getParms().get("query").toLowerCase(), found);
            JSONArray all = new JSONArray();
            for (int i = 0; i < found.length(); i++) all.put(boxItem(pathOfId(found.getJSONObject(i).getString("id"))));
            return page(session, all);
        }
        if (endpoint.equals("folders") && method == Method.POST) {
            JSONObject request = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
            String parent = boxPath(request.getJSONObject("parent").getString("id"));
            String path = trim(parent + "/" + request.getString("name"));
            if (!fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "not_found");
            if (fileOf(path).exists()) throw new Failure(Response.Status.CONFLICT, "item_name_in_use");
            if (!fileOf(path).mkdir()) throw new Failure(Response.Status.BAD_REQUEST, "cannot create");
            return json(Response.Status.CREATED, boxItem(path));
        }
        if (parts[0].equals("files") && method == Method.POST) {
            // Upload: files/content (a new file, attributes name and parent) or files/ID/content.
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            String path;
            if (parts[1].equals("content")) {
                JSONObject attributes = new JSONObject(session.getParms().get("attributes"));
                String parent = boxPath(attributes.getJSONObject("parent").getString("id"));
                path = trim(parent + "/" + attributes.getString("name"));
                if (!fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "not_found");
                if (fileOf(path).exists()) throw new Failure(Response.Status.CONFLICT, "item_name_in_use");
            } else {
                path = boxPath(parts[1]);
                if (!fileOf(path).isFile()) throw new Failure(Response.Status.NOT_FOUND, "not_found");
            }
            // NanoHTTPD keeps no temporary file for an empty part.
            String upload = files.get("file");
            if (upload == null || upload.isEmpty()) {
                Files.write(fileOf(path).toPath(), new byte[0]);
            } else {
                Files.copy(new File(upload).toPath(), fileOf(path).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            return json(Response.Status.CREATED, new JSONObject().put("total_count", 1).put("entries", new JSONArray().put(boxItem(path))));
        }
        if ((parts[0].equals("files") || parts[0].equals("folders")) && parts.length >= 2) {
            String path = boxPath(parts[1]);
            File file = fileOf(path);
            if (!file.exists() || file.isDirectory() != parts[0].equals("folders")) throw new Failure(Response.Status.NOT_FOUND, "not_found");
            String action = parts.length > 2 ? parts[2] : "";
            if (action.equals("items")) {
                JSONArray all = new JSONArray();
                String[] names = file.list();
                if (names != null) for (String name : names) all.put(boxItem(trim(path + "/" + name)));
                return page(session, all);
            }
            if (action.equals("content") && file.isFile()) {
                return fileFrom(rangeStart(session), file);
            }
            if (!action.isEmpty()) throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + endpoint);
            if (method == Method.DELETE) {
                String[] names = file.list();
                if (path.isEmpty()) throw new Failure(Response.Status.FORBIDDEN, "access_denied");
                if (names != null && names.length > 0 && !"true".equals(session.getParms().get("recursive"))) {
                    throw new Failure(Response.Status.BAD_REQUEST, "folder_not_empty");
                }
                // The folder or file is removed for good, whereas Box moves deleted items to its
                // trash.
                delete(file);
                return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
            }
            if (method == Method.PUT) {
                JSONObject request = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
                String parent = request.has("parent") ? boxPath(request.getJSONObject("parent").getString("id")) : parentOf(path);
                String target = trim(parent + "/" + request.optString("name", file.getName()));
                if (path.isEmpty() || !fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "not_found");
                if (!target.equals(path) && fileOf(target).exists()) throw new Failure(Response.Status.CONFLICT, "item_name_in_use");
                if (!file.renameTo(fileOf(target))) throw new Failure(Response.Status.BAD_REQUEST, "cannot move");
                return json(Response.Status.OK, boxItem(target));
            }
            return json(Response.Status.OK, boxItem(path));
        }
        throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + endpoint);
    }

    // ---- Google Drive API v3: files (q searches), files/ID (alt=media, PATCH, DELETE), about;
    // resumable uploads on upload/drive/v3/files; the root folder is "root" ----

    private static final String FOLDER = "application/vnd.google-apps.folder";
    /** Upload sessions opened through Drive, answered 308 while incomplete. */
    private final java.util.Set<String> driveUploads = new java.util.HashSet<>();

    private JSONObject driveFile(String path) throws Exception {
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.NOT_FOUND, "notFound");
        JSONObject json = new JSONObject()
                .put("id", idOf(path))
                .put("name", path.isEmpty() ? "My Drive" : file.getName())
                .put("mimeType", file.isDirectory() ? FOLDER : FileMimeTypes.forExtension(
                        file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.') + 1) : ""))
                .put("modifiedTime", Instant.ofEpochMilli(file.lastModified()).toString());
        if (file.isFile()) json.put("size", String.valueOf(file.length()));
        if (!path.isEmpty()) json.put("parents", new JSONArray().put(idOf(parentOf(path))));
        return json;
    }

    /** The quoted value of a "FIELD OP 'VALUE'" term of q, unescaped, or null. */
    private static String term(String q, String pattern) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(pattern + "'((?:[^'\\\\]|\\\\.)*)'").matcher(q);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private void collect(String path, String exact, String contains, boolean deep, JSONArray out) throws Exception {
        String[] names = fileOf(path).list();
        if (names == null) return;
        java.util.Arrays.sort(names);
        for (String name : names) {
            // Names starting with a dot are left out of Drive listings and searches here, which
            // also hides the part files of unfinished uploads. Drive has no such rule, and its
            // listing also offers trashed items unless q excludes them.
            if (name.startsWith(".")) continue;
            String child = trim(path + "/" + name);
            if ((exact == null || name.equals(exact)) && (contains == null || name.toLowerCase().contains(contains.toLowerCase()))) {
                out.put(driveFile(child));
            }
            if (deep && fileOf(child).isDirectory()) collect(child, exact, contains, true, out);
        }
    }

    private Response drive(IHTTPSession session, String endpoint, boolean upload) throws Exception {
        Method method = session.getMethod();
        Map<String, String> params = session.getParms();
        if (endpoint.equals("about")) {
            return json(Response.Status.OK, new JSONObject()
                    .put("user", new JSONObject().put("displayName", root.getName()))
                    .put("storageQuota", new JSONObject().put("limit", String.valueOf(capacity)).put("usage", String.valueOf(used(root)))));
        }
        if (endpoint.equals("files") && upload) {
            JSONObject metadata = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
            String parent = pathOfId(metadata.getJSONArray("parents").getString(0));
            if (!fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "notFound");
            String id = Long.toHexString(System.nanoTime());
            synchronized (uploads) {
                uploads.put(id, trim(parent + "/" + metadata.getString("name")));
                driveUploads.add(id);
            }
            Response response = newFixedLengthResponse(Response.Status.OK, "application/json", "");
            response.addHeader("Location", getUrl() + "/upload/" + id);
            return response;
        }
        if (endpoint.equals("files") && method == Method.POST) {
            JSONObject metadata = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
            String parent = pathOfId(metadata.getJSONArray("parents").getString(0));
            String path = trim(parent + "/" + metadata.getString("name"));
            if (!fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "notFound");
            // Google Drive allows several items with the same name in one folder. Here a second
            // item with a name already in use is refused with 409.
            if (fileOf(path).exists()) throw new Failure(Response.Status.CONFLICT, "this stand-in keeps one item a name");
            boolean made = FOLDER.equals(metadata.optString("mimeType")) ? fileOf(path).mkdir() : fileOf(path).createNewFile();
            if (!made) throw new Failure(Response.Status.BAD_REQUEST, "cannot create");
            return json(Response.Status.OK, driveFile(path));
        }
        if (endpoint.equals("files")) {
            String q = params.get("q") == null ? "" : params.get("q");
            // The first quoted value anywhere in q is taken as the parent id, as long as q
            // contains "' in parents". Apart from the name terms, the rest of Drive's query
            // language (mimeType, trashed, and/or/not) is not read. Without a parent, the search
            // covers the whole tree.
            String parentId = term(q, "") != null && q.contains("' in parents") ? term(q, "") : null;
            JSONArray all = new JSONArray();
            collect(parentId != null ? pathOfId(parentId) : "", term(q, "name = "), term(q, "name contains "), parentId == null, all);
            int offset = params.get("pageToken") == null ? 0 : Integer.parseInt(params.get("pageToken"));
            int size = params.get("pageSize") == null ? 100 : Integer.parseInt(params.get("pageSize"));
            JSONArray files = new JSONArray();
            for (int i = offset; i < all.length() && i < offset + size; i++) files.put(all.get(i));
            JSONObject page = new JSONObject().put("files", files);
            if (offset + size < all.length()) page.put("nextPageToken", String.valueOf(offset + size));
            return json(Response.Status.OK, page);
        }
        if (!endpoint.startsWith("files/")) throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + endpoint);
        String path = pathOfId(endpoint.substring("files/".length()));
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.NOT_FOUND, "notFound");
        if (method == Method.DELETE) {
            if (path.isEmpty()) throw new Failure(Response.Status.FORBIDDEN, "cannotDeleteRoot");
            delete(file);
            return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
        }
        if (method == Method.PATCH) {
            JSONObject request = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
            // The removeParents parameter is not read: addParents alone moves the file, replacing
            // its one parent. In Drive, removeParents is the parameter that takes a file out of
            // its old parent.
            String parent = params.get("addParents") != null ? pathOfId(params.get("addParents")) : parentOf(path);
            String target = trim(parent + "/" + request.optString("name", file.getName()));
            if (path.isEmpty() || !fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "notFound");
            if (!target.equals(path) && fileOf(target).exists()) throw new Failure(Response.Status.CONFLICT, "this stand-in keeps one item a name");
            if (!file.renameTo(fileOf(target))) throw new Failure(Response.Status.BAD_REQUEST, "cannot move");
            return json(Response.Status.OK, driveFile(target));
        }
        if ("media".equals(params.get("alt")) && file.isFile()) {
            return fileFrom(rangeStart(session), file);
        }
        return json(Response.Status.OK, driveFile(path));
    }

    // ---- Yandex Disk v1: disk, resources (GET, PUT, DELETE), resources/move, resources/files, and
    // resources/download|upload, which hand out a link; paths are "disk:/a/b" or "/a/b" ----

    private JSONObject resource(String path) throws Exception {
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.NOT_FOUND, "DiskNotFoundError");
        JSONObject json = new JSONObject()
                .put("name", path.isEmpty() ? "disk" : file.getName())
                .put("path", "disk:/" + path)
                .put("type", file.isDirectory() ? "dir" : "file")
                .put("resource_id", idOf(path))
                .put("modified", Instant.ofEpochSecond(file.lastModified() / 1000).toString());
        if (file.isFile()) {
            json.put("size", file.length()).put("mime_type", FileMimeTypes.forExtension(
                    file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.') + 1) : ""));
        }
        return json;
    }

    private static String diskPath(String path) {
        return trim(path == null ? "" : path.startsWith("disk:") ? path.substring(5) : path);
    }

    private void files(String path, JSONArray out) throws Exception {
        String[] names = fileOf(path).list();
        if (names == null) return;
        for (String name : names) {
            String child = trim(path + "/" + name);
            if (fileOf(child).isDirectory()) files(child, out);
            else out.put(resource(child));
        }
    }

    private Response yandex(IHTTPSession session, String endpoint) throws Exception {
        Method method = session.getMethod();
        Map<String, String> params = session.getParms();
        String path = diskPath(params.get("path"));
        switch (endpoint) {
            case "":
            case "/":
                return json(Response.Status.OK, new JSONObject().put("total_space", capacity).put("used_space", used(root))
                        .put("user", new JSONObject().put("display_name", root.getName())));
            case "/resources": {
                File file = fileOf(path);
                if (method == Method.PUT) {
                    if (file.exists()) throw new Failure(Response.Status.CONFLICT, "DiskPathPointsToExistentDirectoryError");
                    if (!file.getParentFile().isDirectory() || !file.mkdir()) throw new Failure(Response.Status.CONFLICT, "DiskPathDoesntExistsError");
                    return json(Response.Status.CREATED, new JSONObject().put("href", getUrl() + session.getUri() + "?path=" + path).put("method", "GET"));
                }
                if (method == Method.DELETE) {
                    if (path.isEmpty() || !file.exists()) throw new Failure(Response.Status.NOT_FOUND, "DiskNotFoundError");
                    // The resource is removed for good. Yandex Disk moves it to the trash unless
                    // permanently=true is sent, and that parameter is not read here.
                    delete(file);
                    return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
                }
                JSONObject json = resource(path);
                if (file.isDirectory()) {
                    String[] names = file.list();
                    java.util.Arrays.sort(names);
                    int offset = params.get("offset") == null ? 0 : Integer.parseInt(params.get("offset"));
                    int limit = params.get("limit") == null ? 20 : Integer.parseInt(params.get("limit"));
                    JSONArray items = new JSONArray();
                    for (int i = offset; i < names.length && i < offset + limit; i++) items.put(resource(trim(path + "/" + names[i])));
                    json.put("_embedded", new JSONObject().put("items", items).put("total", names.length)
                            .put("offset", offset).put("limit", limit).put("path", "disk:/" + path));
                }
                return json(Response.Status.OK, json);
            }
            case "/resources/move": {
                String from = diskPath(params.get("from"));
                File source = fileOf(from);
                File dest = fileOf(path);
                if (from.isEmpty() || !source.exists()) throw new Failure(Response.Status.NOT_FOUND, "DiskNotFoundError");
                // The overwrite parameter is not read, so a move onto an existing resource always
                // fails with 409. Yandex Disk replaces the existing resource when overwrite=true
                // is given.
                if (dest.exists()) throw new Failure(Response.Status.CONFLICT, "DiskResourceAlreadyExistsError");
                if (!dest.getParentFile().isDirectory() || !source.renameTo(dest)) throw new Failure(Response.Status.CONFLICT, "DiskPathDoesntExistsError");
                return json(Response.Status.CREATED, new JSONObject().put("href", getUrl() + "/cloud-api.yandex.net/v1/disk/resources?path=" + path));
            }
            case "/resources/files": {
                JSONArray items = new JSONArray();
                files("", items);
                return json(Response.Status.OK, new JSONObject().put("items", items));
            }
            case "/resources/download":
                if (!fileOf(path).isFile()) throw new Failure(Response.Status.NOT_FOUND, "DiskNotFoundError");
                return json(Response.Status.OK, new JSONObject().put("href", getUrl() + "/yandex-link/" + idOf(path)).put("method", "GET"));
            case "/resources/upload": {
                File file = fileOf(path);
                if (!file.getParentFile().isDirectory()) throw new Failure(Response.Status.CONFLICT, "DiskPathDoesntExistsError");
                if (file.exists() && !"true".equals(params.get("overwrite"))) throw new Failure(Response.Status.CONFLICT, "DiskResourceAlreadyExistsError");
                return json(Response.Status.OK, new JSONObject().put("href", getUrl() + "/yandex-link/" + idOf(path)).put("method", "PUT"));
            }
            default:
                throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + endpoint);
        }
    }

    /** A link: GET reads the file (ranges as asked), PUT stores the body. */
    private Response yandexLink(IHTTPSession session, String id) throws Exception {
        String path = pathOfId(id);
        File file = fileOf(path);
        if (session.getMethod() == Method.PUT) {
            Files.write(file.toPath(), body(session));
            return newFixedLengthResponse(Response.Status.CREATED, "text/plain", "");
        }
        if (!file.isFile()) throw new Failure(Response.Status.NOT_FOUND, "not found");
        return fileFrom(rangeStart(session), file);
    }

    // ---- pCloud: METHOD?params, HTTP 200 with "result" 0 or an error code; numeric ids, the root
    // folder 0; file links on the host c1.pcloud.com ----

    private final Map<String, Long> pcloudIds = new HashMap<>();
    private final Map<Long, String> pcloudPaths = new HashMap<>();

    private long pcloudId(String path) {
        if (path.isEmpty()) return 0;
        synchronized (pcloudIds) {
            Long id = pcloudIds.get(path);
            if (id == null) {
                // Ids are handed out as 1, 2, 3 and so on, in the order paths are first seen, and
                // last only as long as this server. After a rename, the new path gets a new id
                // while the old id still names the old path. pCloud keeps a file's or folder's id
                // across renames.
                id = (long) pcloudIds.size() + 1;
                pcloudIds.put(path, id);
                pcloudPaths.put(id, path);
            }
            return id;
        }
    }

    private JSONObject pcloudMetadata(String path) throws Exception {
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.OK, file.getParentFile().isDirectory() ? "2009" : "2005");
        JSONObject json = new JSONObject()
                .put("name", path.isEmpty() ? "/" : file.getName())
                .put("path", "/" + path)
                .put("isfolder", file.isDirectory())
                .put("modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        java.time.ZonedDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), java.time.ZoneOffset.UTC)));
        if (file.isDirectory()) json.put("folderid", pcloudId(path));
        else json.put("fileid", pcloudId(path)).put("size", file.length()).put("contenttype", FileMimeTypes.forExtension(
                file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.') + 1) : ""));
        if (!path.isEmpty()) json.put("parentfolderid", pcloudId(parentOf(path)));
        return json;
    }

    private Response pcloud(IHTTPSession session, String method) throws Exception {
        Map<String, String> params = session.getParms();
        String path = trim(params.get("path") == null ? "" : params.get("path"));
        JSONObject reply = new JSONObject().put("result", 0);
        try {
            File file = fileOf(path);
            switch (method) {
                case "userinfo":
                    return json(Response.Status.OK, reply.put("email", root.getName()).put("quota", capacity).put("usedquota", used(root)));
                case "stat":
                    return json(Response.Status.OK, reply.put("metadata", pcloudMetadata(path)));
                case "listfolder": {
                    if (!file.isDirectory()) throw new Failure(Response.Status.OK, "2005");
                    JSONArray contents = new JSONArray();
                    String[] names = file.list();
                    if (names != null) for (String name : names) contents.put(pcloudMetadata(trim(path + "/" + name)));
                    return json(Response.Status.OK, reply.put("metadata", pcloudMetadata(path).put("contents", contents)));
                }
                case "createfolder":
                    if (file.exists()) throw new Failure(Response.Status.OK, "2004");
                    if (!file.getParentFile().isDirectory() || !file.mkdir()) throw new Failure(Response.Status.OK, "2002");
                    return json(Response.Status.OK, reply.put("metadata", pcloudMetadata(path)));
                case "deletefile":
                case "deletefolderrecursive":
                    if (path.isEmpty() || !file.exists() || file.isDirectory() != method.equals("deletefolderrecursive")) {
                        throw new Failure(Response.Status.OK, "2009");
                    }
                    delete(file);
                    return json(Response.Status.OK, reply);
                case "renamefile":
                case "renamefolder": {
                    String to = params.get("topath");
                    String target = trim(to.endsWith("/") ? to + file.getName() : to);
                    if (path.isEmpty() || !file.exists()) throw new Failure(Response.Status.OK, "2009");
                    if (fileOf(target).exists()) throw new Failure(Response.Status.OK, "2004");
                    if (!fileOf(target).getParentFile().isDirectory() || !file.renameTo(fileOf(target))) throw new Failure(Response.Status.OK, "2002");
                    return json(Response.Status.OK, reply.put("metadata", pcloudMetadata(target)));
                }
                case "uploadfile": {
                    if (!file.isDirectory()) throw new Failure(Response.Status.OK, "2005");
                    String target = trim(path + "/" + params.get("filename"));
                    Files.write(fileOf(target).toPath(), body(session));
                    return json(Response.Status.OK, reply.put("metadata", new JSONArray().put(pcloudMetadata(target))));
                }
                case "getfilelink": {
                    String file2;
                    synchronized (pcloudIds) {
                        file2 = pcloudPaths.get(Long.parseLong(params.get("fileid")));
                    }
                    if (file2 == null || !fileOf(file2).isFile()) throw new Failure(Response.Status.OK, "2009");
                    return json(Response.Status.OK, reply.put("hosts", new JSONArray().put("c1.pcloud.com"))
                            .put("path", "/dl/" + params.get("fileid") + "/" + fileOf(file2).getName()));
                }
                default:
                    throw new Failure(Response.Status.OK, "1000");
            }
        } catch (Failure e) {
            // The "error" text is just "error " plus the code, whereas pCloud sends a descriptive
            // message alongside the numeric result.
            return json(Response.Status.OK, new JSONObject().put("result", Integer.parseInt(e.getMessage())).put("error", "error " + e.getMessage()));
        }
    }

    /** A file link: the file, from the asked range's start. */
    private Response pcloudLink(IHTTPSession session, long id) throws Exception {
        String path;
        synchronized (pcloudIds) {
            path = pcloudPaths.get(id);
        }
        File file = path == null ? null : fileOf(path);
        if (file == null || !file.isFile()) throw new Failure(Response.Status.NOT_FOUND, "not found");
        return fileFrom(rangeStart(session), file);
    }

    // ---- Upload sessions: PUT with Content-Range "bytes FIRST-LAST/TOTAL" ----

    private Response uploadChunk(IHTTPSession session, String id) throws Exception {
        String target;
        synchronized (uploads) {
            target = uploads.get(id);
        }
        if (target == null || session.getMethod() != Method.PUT) throw new Failure(Response.Status.NOT_FOUND, "no session");
        String range = session.getHeaders().get("content-range");
        String[] parts = range.substring("bytes ".length()).split("[-/]");
        long first = Long.parseLong(parts[0]);
        long last = Long.parseLong(parts[1]);
        long total = Long.parseLong(parts[2]);
        // Each chunk is written at its own offset, so chunks are accepted in any order, gaps
        // included. Graph expects fragments in order, one after another. Until the last chunk, the
        // part file sits under a dot name in the target's folder, where every listing except
        // Drive's shows it.
        File part = new File(fileOf(parentOf(target)), "." + id + ".part");
        try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
            out.seek(first);
            out.write(body(session));
        }
        boolean drive;
        synchronized (uploads) {
            drive = driveUploads.contains(id);
        }
        if (last + 1 < total) {
            if (drive) {
                // Drive's "resume incomplete", with the bytes it holds.
                Response response = newFixedLengthResponse(new Response.IStatus() {
                    public String getDescription() {
                        return "308 Resume Incomplete";
                    }

                    public int getRequestStatus() {
                        return 308;
                    }
                }, "text/plain", "");
                // The Range header is built from this chunk's last byte alone, not from the bytes
                // actually stored. Drive reports the range it really holds, so a client resuming
                // after a lost chunk would not learn of the gap here.
                response.addHeader("Range", "bytes=0-" + last);
                return response;
            }
            return json(Response.Status.ACCEPTED, new JSONObject().put("nextExpectedRanges", new JSONArray().put((last + 1) + "-")));
        }
        synchronized (uploads) {
            uploads.remove(id);
            driveUploads.remove(id);
        }
        File dest = fileOf(target);
        if (!part.renameTo(dest)) throw new Failure(Response.Status.INTERNAL_ERROR, "cannot store");
        return json(Response.Status.CREATED, drive ? driveFile(target) : item(target));
    }

    // ---- Apple's sign-in: SRP-6a (RFC 5054 group 2048, SHA-256; Bouncy Castle's SRP6Server), then two-factor ----

    private String appleId;
    private String applePassword;
    private String appleCode;
    /** SRP exchanges begun by signin/init, by their cookie "c". */
    private final Map<String, Object[]> srpExchanges = new HashMap<>();
    /** Signed-in sessions by their scnt: {session token, code verified}. */
    private final Map<String, Object[]> appleSessions = new HashMap<>();

    /** The Apple ID this server signs in, its password, and the two-factor code it sends. */
    public void setAppleAccount(String appleId, String password, String code) {
        this.appleId = appleId;
        this.applePassword = password;
        this.appleCode = code;
    }

    private static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] padded(BigInteger value) {
        byte[] bytes = unsigned(value);
        byte[] out = new byte[(SrpClient.Companion.getN().bitLength() + 7) / 8];
        System.arraycopy(bytes, 0, out, out.length - bytes.length, bytes.length);
        return out;
    }

    private synchronized Response apple(IHTTPSession session, String path) throws Exception {
        JSONObject request = new JSONObject(new String(body(session), StandardCharsets.UTF_8));
        BigInteger n = SrpClient.Companion.getN();
        BigInteger g = SrpClient.Companion.getG();
        switch (path) {
            case "/appleauth/auth/signin/init": {
                if (!request.getString("accountName").equals(appleId)) {
                    throw new Failure(Response.Status.UNAUTHORIZED, "unknown account");
                }
                byte[] salt = new byte[16];
                new SecureRandom().nextBytes(salt);
                int iterations = 1000;
                byte[] key = SrpClient.Companion.passwordKey(applePassword.getBytes(StandardCharsets.UTF_8), salt, "s2k", iterations);
                BigInteger x = new BigInteger(1, sha256(salt, sha256(new byte[]{':'}, key)));
                SRP6Server srp = new SRP6Server();
                srp.init(n, g, g.modPow(x, n), new SHA256Digest(), new SecureRandom());
                BigInteger b = srp.generateServerCredentials();
                byte[] a = java.util.Base64.getDecoder().decode(request.getString("a"));
                String cookie = UUID.randomUUID().toString();
                srpExchanges.put(cookie, new Object[]{srp, salt, a, b});
                return json(Response.Status.OK, new JSONObject().put("iteration", iterations).put("protocol", "s2k")
                        .put("salt", java.util.Base64.getEncoder().encodeToString(salt))
                        .put("b", java.util.Base64.getEncoder().encodeToString(unsigned(b))).put("c", cookie));
            }
            case "/appleauth/auth/signin/complete": {
                Object[] exchange = srpExchanges.remove(request.optString("c"));
                if (exchange == null) {
                    throw new Failure(Response.Status.UNAUTHORIZED, "no exchange");
                }
                SRP6Server srp = (SRP6Server) exchange[0];
                byte[] a = (byte[]) exchange[2];
                BigInteger secret = srp.calculateSecret(new BigInteger(1, a));
                byte[] k = sha256(unsigned(secret));
                byte[] nHash = sha256(padded(n));
                byte[] gHash = sha256(padded(g));
                for (int i = 0; i < nHash.length; i++) {
                    nHash[i] ^= gHash[i];
                }
                byte[] m1 = sha256(nHash, sha256(appleId.getBytes(StandardCharsets.UTF_8)), (byte[]) exchange[1], a,
                        unsigned((BigInteger) exchange[3]), k);
                if (!MessageDigest.isEqual(m1, java.util.Base64.getDecoder().decode(request.getString("m1")))) {
                    throw new Failure(Response.Status.UNAUTHORIZED, "-20101 Your Apple ID or password was incorrect.");
                }
                // Every correct password leads to the two-factor step with 409 and one fixed,
                // masked phone number. Apple answers with the account's own trusted numbers.
                String scnt = UUID.randomUUID().toString();
                String sessionToken = UUID.randomUUID().toString();
                appleSessions.put(scnt, new Object[]{sessionToken, false});
                // 409: the account asks for its two-factor code, sent to its trusted devices.
                Response response = json(Response.Status.CONFLICT, new JSONObject().put("authType", "hsa2")
                        .put("trustedPhoneNumbers", new JSONArray().put(new JSONObject().put("id", 1)
                                .put("numberWithDialCode", "+1 (\u2022\u2022\u2022) \u2022\u2022\u2022-\u2022\u202255").put("pushMode", "sms"))));
                response.addHeader("scnt", scnt);
                response.addHeader("X-Apple-ID-Session-Id", scnt);
                response.addHeader("X-Apple-Session-Token", sessionToken);
                return response;
            }
            case "/appleauth/auth/verify/trusteddevice/securitycode":
            case "/appleauth/auth/verify/phone/securitycode": {
                Object[] signed = appleSessions.get(session.getHeaders().get("scnt"));
                if (signed == null) {
                    throw new Failure(Response.Status.UNAUTHORIZED, "no session");
                }
                if (!request.getJSONObject("securityCode").getString("code").equals(appleCode)) {
                    throw new Failure(Response.Status.BAD_REQUEST, "-21669 Incorrect verification code.");
                }
                signed[1] = true;
                return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
            }
            case "/setup/ws/1/sendVerificationCode":
                // No code is actually sent. The accepted code is the one given to setAppleAccount,
                // and the answer only tells whether the scnt header names a signed-in session.
                return json(Response.Status.OK, new JSONObject().put("success", appleSessions.containsKey(session.getHeaders().get("scnt"))));
            case "/setup/ws/1/accountLogin": {
                // The account's token (as for the other services) or a signed-in session's.
                Boolean verified = token.equals(request.optString("dsWebAuthToken")) ? Boolean.TRUE : null;
                for (Object[] signed : appleSessions.values()) {
                    if (signed[0].equals(request.optString("dsWebAuthToken"))) {
                        verified = (Boolean) signed[1];
                    }
                }
                if (verified == null) {
                    throw new Failure(Response.Status.UNAUTHORIZED, "invalid token");
                }
                Response response = json(Response.Status.OK, new JSONObject()
                        .put("dsInfo", new JSONObject().put("appleId", appleId != null ? appleId : root.getName()))
                        .put("hsaVersion", 2).put("hsaChallengeRequired", !verified)
                        .put("webservices", new JSONObject()
                                .put("drivews", new JSONObject().put("url", "https:/" + DRIVEWS + ":443").put("status", "active"))
                                .put("docws", new JSONObject().put("url", "https:/" + DOCWS + ":443").put("status", "active"))));
                if (verified) {
                    String webAuth = UUID.randomUUID().toString();
                    appleWebAuth.add(webAuth);
                    response.addHeader("Set-Cookie", "X-APPLE-WEBAUTH-TOKEN=" + webAuth + "; Path=/; Domain=.icloud.com; Secure; HttpOnly");
                }
                return response;
            }
            case "/setup/ws/1/storageUsageInfo":
                checkWebAuth(session);
                return json(Response.Status.OK, new JSONObject().put("storageUsageInfo", new JSONObject()
                        .put("usedStorageInBytes", used(root)).put("totalStorageInBytes", capacity)));
            default:
                throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + path);
        }
    }

    // ---- iCloud Drive: drivews (a folder's items, createFolders, renameItems, moveItemsToTrash), docws
    // (download/by_id, upload/web, update/documents) and the content host (downloads, uploads) ----

    private static final String DRIVEWS = "/p00-drivews.icloud.com";
    private static final String DOCWS = "/p00-docws.icloud.com";
    private static final String ICLOUD_CONTENT = "/cvws.icloud-content.com";
    private static final String ICLOUD_ZONE = "com.apple.CloudDocs";
    /** The web auth cookies accountLogin handed out. */
    private final Set<String> appleWebAuth = new HashSet<>();
    /** Web uploads by their receipt: null until the bytes are posted, then the bytes until update/documents. */
    private final Map<String, byte[]> icloudUploads = new HashMap<>();

    private void checkWebAuth(IHTTPSession session) throws Failure {
        if (!appleWebAuth.contains(session.getCookies().read("X-APPLE-WEBAUTH-TOKEN"))) {
            throw new Failure(Response.Status.UNAUTHORIZED, "Missing X-APPLE-WEBAUTH-TOKEN cookie");
        }
    }

    private static String drivewsId(String path, boolean folder) {
        return (folder ? "FOLDER::" : "FILE::") + ICLOUD_ZONE + "::" + idOf(path);
    }

    private static String pathOfDrivewsId(String id) {
        return pathOfId(id.substring(id.lastIndexOf("::") + 2));
    }

    private JSONObject icloudItem(String path) throws Exception {
        File file = fileOf(path);
        if (!file.exists()) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND");
        String name = path.isEmpty() ? "" : file.getName();
        int dot = file.isDirectory() ? -1 : name.lastIndexOf('.');
        JSONObject json = new JSONObject().put("drivewsid", drivewsId(path, file.isDirectory())).put("docwsid", idOf(path))
                .put("zone", ICLOUD_ZONE).put("etag", Long.toString(file.lastModified(), 36))
                .put("type", file.isDirectory() ? "FOLDER" : "FILE").put("name", dot > 0 ? name.substring(0, dot) : name)
                .put("dateModified", Instant.ofEpochMilli(file.lastModified()).toString());
        if (dot > 0) json.put("extension", name.substring(dot + 1));
        if (!file.isDirectory()) json.put("size", file.length());
        if (!path.isEmpty()) json.put("parentId", drivewsId(parentOf(path), true));
        return json;
    }

    private synchronized Response icloud(IHTTPSession session, String uri) throws Exception {
        checkWebAuth(session);
        if (uri.startsWith(ICLOUD_CONTENT + "/B/")) {
            File file = fileOf(pathOfId(uri.substring((ICLOUD_CONTENT + "/B/").length())));
            if (!file.isFile()) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND");
            return fileFrom(rangeStart(session), file);
        }
        byte[] bytes = body(session);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (uri.startsWith(ICLOUD_CONTENT + "/upload/")) {
            // The bytes of a web upload: kept under its receipt, with their checksums.
            String receipt = uri.substring((ICLOUD_CONTENT + "/upload/").length());
            if (!icloudUploads.containsKey(receipt)) throw new Failure(Response.Status.NOT_FOUND, "no upload");
            icloudUploads.put(receipt, bytes);
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            String checksum = Base64.getEncoder().encodeToString(sha256(bytes));
            return json(Response.Status.OK, new JSONObject().put("singleFile", new JSONObject().put("fileChecksum", checksum)
                    .put("referenceChecksum", Base64.getEncoder().encodeToString(sha256(checksum.getBytes(StandardCharsets.UTF_8))))
                    .put("wrappingKey", Base64.getEncoder().encodeToString(key)).put("receipt", receipt).put("size", bytes.length)));
        }
        switch (uri) {
            case DRIVEWS + "/retrieveItemDetailsInFolders": {
                JSONArray asked = new JSONArray(text);
                JSONArray folders = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    String path = pathOfDrivewsId(asked.getJSONObject(i).getString("drivewsid"));
                    JSONArray items = new JSONArray();
                    String[] names = fileOf(path).list();
                    if (names != null) for (String name : names) items.put(icloudItem(trim(path + "/" + name)));
                    folders.put(icloudItem(path).put("items", items).put("numberOfItems", items.length()));
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", folders.toString());
            }
            case DRIVEWS + "/createFolders": {
                JSONObject request = new JSONObject(text);
                String parent = pathOfDrivewsId(request.getString("destinationDrivewsId"));
                JSONArray created = new JSONArray();
                JSONArray folders = request.getJSONArray("folders");
                for (int i = 0; i < folders.length(); i++) {
                    String path = trim(parent + "/" + folders.getJSONObject(i).getString("name"));
                    if (!fileOf(parent).isDirectory() || !fileOf(path).mkdir()) throw new Failure(Response.Status.CONFLICT, "cannot create " + path);
                    created.put(icloudItem(path));
                }
                return json(Response.Status.OK, request.put("folders", created));
            }
            case DRIVEWS + "/renameItems":
            case DRIVEWS + "/moveItemsToTrash": {
                JSONArray items = new JSONObject(text).getJSONArray("items");
                JSONArray done = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String path = pathOfDrivewsId(item.getString("drivewsid"));
                    File file = fileOf(path);
                    if (path.isEmpty() || !file.exists()) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND");
                    if (uri.endsWith("/moveItemsToTrash")) {
                        // Trashed items are removed for good, whereas iCloud Drive moves them to
                        // Recently Deleted, where they can be restored.
                        delete(file);
                        done.put(new JSONObject().put("drivewsid", item.getString("drivewsid")).put("status", "OK"));
                        continue;
                    }
                    String target = trim(parentOf(path) + "/" + item.getString("name"));
                    if (fileOf(target).exists() || !file.renameTo(fileOf(target))) throw new Failure(Response.Status.CONFLICT, "cannot rename " + path);
                    done.put(icloudItem(target));
                }
                return json(Response.Status.OK, new JSONObject().put("items", done));
            }
            case DOCWS + "/ws/" + ICLOUD_ZONE + "/download/by_id": {
                String id = session.getParms().get("document_id");
                if (id == null || !fileOf(pathOfId(id)).isFile()) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND");
                return json(Response.Status.OK, new JSONObject().put("document_id", id)
                        .put("data_token", new JSONObject().put("url", "https:/" + ICLOUD_CONTENT + "/B/" + id)));
            }
            case DOCWS + "/ws/" + ICLOUD_ZONE + "/upload/web": {
                String receipt = UUID.randomUUID().toString();
                icloudUploads.put(receipt, null);
                return newFixedLengthResponse(Response.Status.OK, "application/json", new JSONArray().put(new JSONObject()
                        .put("document_id", UUID.randomUUID().toString()).put("url", "https:/" + ICLOUD_CONTENT + "/upload/" + receipt)).toString());
            }
            case DOCWS + "/ws/" + ICLOUD_ZONE + "/update/documents": {
                // Adds the uploaded bytes as the file at path in the starting folder, over one there.
                JSONObject request = new JSONObject(text);
                byte[] uploaded = icloudUploads.remove(request.getJSONObject("data").getString("receipt"));
                JSONObject at = request.getJSONObject("path");
                String parent = pathOfId(at.getString("starting_document_id"));
                if (uploaded == null || !fileOf(parent).isDirectory()) throw new Failure(Response.Status.NOT_FOUND, "no upload");
                String path = trim(parent + "/" + at.getString("path"));
                Files.write(fileOf(path).toPath(), uploaded);
                return json(Response.Status.OK, new JSONObject().put("results", new JSONArray().put(new JSONObject()
                        .put("status", new JSONObject().put("status_code", 0)).put("document", icloudItem(path)))));
            }
            default:
                throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + uri);
        }
    }
}
