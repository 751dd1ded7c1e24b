/*
 * Stands in for the cloud services (Microsoft Graph's OneDrive for now), which can't be had here:
 * an HTTP server on loopback (NanoHTTPD) that answers the endpoints the cloud clients call, doing
 * the work on a local folder. The clients reach it through the "cloud_api_url" setting, which
 * CloudDocumentsProvider's http client reads: a request for https://HOST/PATH goes to
 * http://127.0.0.1:PORT/HOST/PATH. Each request must carry the account's bearer token (401 else),
 * but for an upload session's chunks, whose url is the credential.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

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
            if (!("Bearer " + token).equals(session.getHeaders().get("authorization"))) {
                throw new Failure(Response.Status.UNAUTHORIZED, "InvalidAuthenticationToken");
            }
            if (uri.startsWith(GRAPH)) {
                return graph(session, uri.substring(GRAPH.length()));
            }
            throw new Failure(Response.Status.NOT_FOUND, "no endpoint " + uri);
        } catch (Failure e) {
            return error(e.status, e.getMessage());
        } catch (Exception e) {
            return error(Response.Status.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private static Response error(Response.Status status, String message) {
        return newFixedLengthResponse(status, "application/json", "{\"error\":{\"message\":" + JSONObject.quote(message) + "}}");
    }

    private static Response json(Response.Status status, JSONObject body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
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
                long start = 0;
                String range = session.getHeaders().get("range");
                if (range != null && range.startsWith("bytes=")) {
                    start = Long.parseLong(range.substring(6, range.indexOf('-')));
                }
                InputStream in = new FileInputStream(file);
                in.skip(start);
                Response response = newFixedLengthResponse(start > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                        "application/octet-stream", in, file.length() - start);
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
        File part = new File(fileOf(parentOf(target)), "." + id + ".part");
        try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
            out.seek(first);
            out.write(body(session));
        }
        if (last + 1 < total) {
            return json(Response.Status.ACCEPTED, new JSONObject().put("nextExpectedRanges", new JSONArray().put((last + 1) + "-")));
        }
        synchronized (uploads) {
            uploads.remove(id);
        }
        File dest = fileOf(target);
        if (!part.renameTo(dest)) throw new Failure(Response.Status.INTERNAL_ERROR, "cannot store");
        return json(Response.Status.CREATED, item(target));
    }
}
