package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * A nearby device that can receive files: its id, its shown name and where its receiver listens.
 * Peers are equal when their ids are.
 */
public final class Peer implements Serializable {
    public final String id;
    public final String name;
    public final String host;
    public final int port;

    public Peer(String id, String name, String host, int port) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Peer && Objects.equals(id, ((Peer) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "Peer(id=" + id + ", name=" + name + ", host=" + host + ", port=" + port + ")";
    }
}
