/*
 * WebDAV requests over one OkHttpClient: PROPFIND listings, existence checks, GET, PUT and MOVE.
 * client may be swapped for one with credentials; every request reads it anew.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class DavConnection {
    /**
     * Asks for exactly the four properties parseMultistatus reads: the resource type, content
     * length, last-modified date and content type.
     */
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<d:propfind xmlns:d=\"DAV:\"><d:prop><d:resourcetype/><d:getcontentlength/>"
            + "<d:getlastmodified/><d:getcontenttype/></d:prop></d:propfind>";

    /**
     * Each request reads this field when it is made, so a client assigned here is used by the
     * later requests.
     */
    public OkHttpClient client;

    public DavConnection() {
        this.client = new OkHttpClient();
    }

    /** The resource at url and, for depth 1, its direct children, as the server lists them. */
    public List<ResourceEntry> propfind(int depth, String url) throws IOException {
        // Depth 0 asks for the resource alone, and Depth 1 adds its direct children.
        Request request = new Request.Builder().url(url).header("Depth", String.valueOf(depth))
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, MediaType.get("application/xml; charset=utf-8")))
                .build();
        try (Response response = this.client.newCall(request).execute()) {
            // Any 2xx status, including 207 Multi-Status, counts as success; every other code
            // becomes an IOException.
            if (response.code() != 207 && !response.isSuccessful()) {
                throw new IOException("PROPFIND " + url + " failed: " + response.code());
            }
            // The request URL is the base for resolving relative hrefs. parseMultistatus closes
            // the body stream, and the try block closes the response.
            return parseMultistatus(URI.create(url), response.body().byteStream());
        }
    }

    public boolean exists(String url) throws IOException {
        Request request = new Request.Builder().url(url).header("Depth", "0")
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, MediaType.get("application/xml; charset=utf-8")))
                .build();
        try (Response response = this.client.newCall(request).execute()) {
            // A 404 means the resource is absent rather than an error; other non-2xx codes still
            // throw.
            if (response.code() == 404) {
                return false;
            }
            if (response.code() != 207 && !response.isSuccessful()) {
                throw new IOException("PROPFIND " + url + " failed: " + response.code());
            }
            return true;
        }
    }

    /** The body of a GET with the given extra headers; the caller closes it. */
    public InputStream get(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // On success the response stays open, so closing the returned stream is what frees the
        // connection; a failed response is closed before throwing.
        Response response = this.client.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("GET " + url + " failed: " + response.code());
        }
        return response.body().byteStream();
    }

    /** Stores the stream as fileName inside the folder at folderUrl. */
    public void put(String folderUrl, String fileName, InputStream in, String mimeType) throws IOException {
        String url = (folderUrl.endsWith("/") ? folderUrl : folderUrl + "/") + android.net.Uri.encode(fileName);
        MediaType type = mimeType != null ? MediaType.parse(mimeType) : null;
        // The body streams straight from in with no declared length, and writeTo closes in when it
        // finishes.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(in)) {
                    sink.writeAll(source);
                }
            }
        };
        execute(new Request.Builder().url(url).put(body).build());
    }

    public void move(String fromUrl, String toUrl) throws IOException {
        // Overwrite "T" lets the move replace a resource that already sits at the destination.
        execute(new Request.Builder().url(fromUrl).header("Destination", toUrl).header("Overwrite", "T")
                .method("MOVE", null).build());
    }

    /**
     * Closes the response in every case and turns any non-2xx status into an IOException naming
     * the method, URL and code.
     */
    private void execute(Request request) throws IOException {
        try (Response response = this.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(request.method() + " " + request.url() + " failed: " + response.code());
            }
        }
    }

    /**
     * The parser is namespace-aware, so an element matches by the DAV: namespace whatever prefix
     * the server uses.
     */
    private static List<ResourceEntry> parseMultistatus(URI base, InputStream in) throws IOException {
        ArrayList<ResourceEntry> entries = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            NodeList responses = document.getElementsByTagNameNS("DAV:", "response");
            for (int i = 0; i < responses.getLength(); i++) {
                Element response = (Element) responses.item(i);
                String href = text(response, "href");
                // A response without an href cannot be placed and is skipped.
                if (href == null) {
                    continue;
                }
                String length = text(response, "getcontentlength");
                String modified = text(response, "getlastmodified");
                String contentType = text(response, "getcontenttype");
                NodeList collection = response.getElementsByTagNameNS("DAV:", "collection");
                // A collection element marks a folder, and "httpd/unix-directory" then overrides
                // whatever content type the server reported.
                if (collection.getLength() > 0) {
                    contentType = "httpd/unix-directory";
                }
                Date lastModified = null;
                if (modified != null) {
                    try {
                        // Parses the RFC 1123 form, e.g. "Tue, 01 Jan 2030 10:00:00 GMT", with
                        // Locale.US so English day and month names parse; a date that fails to
                        // parse leaves null.
                        lastModified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(modified);
                    } catch (Exception ignored) {
                    }
                }
                // A missing or non-numeric length stays 0.
                Long contentLength = 0L;
                if (length != null) {
                    try {
                        contentLength = Long.parseLong(length.trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                URI hrefUri = URI.create(base.resolve(href.trim()).getRawPath());
                entries.add(new ResourceEntry(hrefUri, new ResourceProps(contentLength, lastModified, contentType)));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad PROPFIND response", e);
        } finally {
            in.close();
        }
        return entries;
    }

    /**
     * Text of the first DAV: element with this local name anywhere below parent, or null when
     * there is none.
     */
    private static String text(Element parent, String localName) {
        NodeList nodes = parent.getElementsByTagNameNS("DAV:", localName);
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        return node.getTextContent();
    }
}
