/*
 * The port that stream uris point at: the cast stream server's (ContentWebServer).
 */
package unnamed;

public final class ServerPorts {
    private ServerPorts() {
    }

    public static int getPort() {
        return ContentWebServer.PORT;
    }
}
