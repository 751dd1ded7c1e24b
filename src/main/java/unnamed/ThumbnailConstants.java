/*
 * The web server: NanoHTTPD on the port of its connection, answering /api/ requests with the
 * ApiRouter and the web app's routes and files with the WebAppHandler (when its isSpaRoute claims
 * the path); anything else is 404. DEFAULT_SIZE is the default edge of icons and thumbnails,
 * PATH_PREFIX the web path prefix of documents.
 */
package unnamed;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ThumbnailConstants extends HttpServer {
    public static final Point DEFAULT_SIZE = new Point(256, 256);
    public static final String PATH_PREFIX = "/root/";

    public final ContextHandler api;
    public final ContextHandler webApp;

    public ThumbnailConstants(int port, ContextHandler api, ContextHandler webApp) {
        super(port);
        this.api = api;
        this.webApp = webApp;
        HttpServer.initialize();
    }

    @Override
    public Response serve(HttpSession session) {
        String uri = session.uri;
        Map headers = session.headers;
        try {
            if (uri.startsWith("/api/")) {
                return this.api.handle(session, uri, headers);
            }
            if (this.webApp.isSpaRoute(uri, headers)) {
                return this.webApp.handle(session, uri, headers);
            }
        } catch (Exception e) {
            Log.e("WebServer", "Error serving " + uri, e);
            return HttpServer.newResponse("text/plain", 29, "Server Error");
        }
        return HttpServer.newResponse("text/plain", 16, "Error 404, file not found.");
    }
}
