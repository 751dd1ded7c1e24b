/*
 * An HTTP response of the app's servers: NanoHTTPD's Response, built from a status given as the
 * ordinal + 1 of Response.Status (2 = OK, 6 = Partial Content, 11 = Not Modified, 13 = Bad
 * Request, 16 = Not Found, 29 = Internal Error). A negative length sends the data chunked.
 */
package unnamed;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

public class Response extends NanoHTTPD.Response {

    public Response(int status, String mimeType, InputStream data, long length) {
        super(statusOf(status), mimeType, data, length);
    }

    public final void setStatus(int status) {
        setStatus(statusOf(status));
    }

    public static NanoHTTPD.Response.Status statusOf(int status) {
        return NanoHTTPD.Response.Status.values()[status - 1];
    }
}
