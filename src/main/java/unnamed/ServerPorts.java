/*
 * The port the app's web server listens on; 8080 until the server picks another.
 */
package unnamed;

public final class ServerPorts {
    public static volatile int port = 8080;

    private ServerPorts() {
    }

    public static int getPort() {
        return port;
    }
}
