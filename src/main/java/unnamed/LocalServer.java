/*
 * The web server's default port: the port of the saved "server" connection when it is first
 * created.
 */
package unnamed;

public final class LocalServer {
    public static final int PORT = 8080;

    private LocalServer() {
    }
}
