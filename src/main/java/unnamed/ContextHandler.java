/*
 * A request handler of the web server that keeps the application context: the server asks
 * isSpaRoute whether a path belongs to the web app and hands the request to handle, whose default
 * is handleRequest. The map holds the request headers.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;

public abstract class ContextHandler {
    public final Context context;

    public ContextHandler(Context context) {
        this.context = context;
    }

    public boolean isSpaRoute(String uri, Map headers) {
        return false;
    }

    public Response handle(HttpSession session, String uri, Map headers) throws JSONException {
        return handleRequest(session, uri, headers);
    }

    public Response handleRequest(HttpSession session, String uri, Map headers) throws JSONException {
        return HttpServer.newResponse("text/plain", 16, "Error 404, file not found.");
    }
}
