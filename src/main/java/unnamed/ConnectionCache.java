/*
 * Saved connections already read, by key ("default" is the web server's default connection).
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionCache extends ConcurrentHashMap<String, ConnectionInfo> {
}
