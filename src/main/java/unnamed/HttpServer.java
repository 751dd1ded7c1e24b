/*
 * Base of the app's HTTP servers (the web server and the cast stream server), backed by NanoHTTPD:
 * the NanoHTTPD instance hands each request to serve(HttpSession). Status codes are passed as the
 * ordinal + 1 of NanoHTTPD's Response.Status (2 = 200 OK, 16 = 404 Not Found); see Response.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public abstract class HttpServer {
    /**
     * The Content-Disposition header pattern of a multipart body part.
     */
    public static final Pattern pattern = Pattern.compile("([ |\t]*Content-Disposition[ |\t]*:)(.*)", Pattern.CASE_INSENSITIVE);

    public final NanoHTTPD httpd;

    public HttpServer(int port) {
        this.httpd = new NanoHTTPD(port) {
            @Override
            public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
                return HttpServer.this.serve(new HttpSession(session));
            }
        };
    }

    public abstract Response serve(HttpSession session);

    /**
     * Opens the port and starts answering; false when the port cannot be opened.
     */
    public boolean start() {
        try {
            this.httpd.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
            return true;
        } catch (IOException e) {
            Log.e("HttpServer", "Could not start the server", e);
            return false;
        }
    }

    public void stop() {
        this.httpd.stop();
    }

    public final int getListeningPort() {
        return this.httpd.getListeningPort();
    }

    /**
     * Loads NanoHTTPD's extension-to-MIME table.
     */
    public static void initialize() {
        NanoHTTPD.mimeTypes();
    }

    /**
     * A fixed-length response with the UTF-8 bytes of text.
     */
    public static Response newResponse(String mimeType, int status, String text) {
        byte[] bytes = text != null ? text.getBytes(StandardCharsets.UTF_8) : new byte[0];
        return new Response(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
    }

    public static Response createTextResponse(String mimeType, int status, String text) {
        return newResponse(mimeType, status, text);
    }

    /**
     * A 200 response that sends the stream chunked, for a length that is not known.
     */
    public static Response createStreamResponse(InputStream in, String mimeType) {
        return new Response(2, mimeType, in, -1L);
    }
}
