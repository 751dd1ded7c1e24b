/*
 * One HTTP request as the app's handlers read it: the uri, the query parameters, the lower-cased
 * headers and the method as NanoHTTPD's Method ordinal + 1 (1 = GET, 2 = PUT, 3 = POST,
 * 4 = DELETE, 5 = HEAD). parseBody reads the body as NanoHTTPD does.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class HttpSession {
    public final NanoHTTPD.IHTTPSession session;
    public final String uri;
    public final HashMap parameters;
    public final HashMap headers;
    public final int method;

    public HttpSession(NanoHTTPD.IHTTPSession session) {
        this.session = session;
        this.uri = session.getUri();
        this.parameters = new HashMap(session.getParameters());
        this.headers = new HashMap(session.getHeaders());
        NanoHTTPD.Method m = session.getMethod();
        this.method = m != null ? m.ordinal() + 1 : 0;
    }

    /**
     * Reads the request body: a PUT body goes to a temporary file whose path is put under
     * "content", a POST body that is not multipart goes under "postData" as text.
     */
    public void parseBody(Map files) throws IOException, NanoHTTPD.ResponseException {
        this.session.parseBody(files);
    }
}
