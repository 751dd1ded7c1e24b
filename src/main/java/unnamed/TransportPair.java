/*
 * Immutable holder of a Transport and its TransportConfig; getFirst exposes the transport under
 * its TransportBase type.
 */
package unnamed;

public final class TransportPair {
    public final Transport first;
    public final TransportConfig second;

    public TransportPair(Transport transport, TransportConfig transportConfig) {
        this.first = transport;
        this.second = transportConfig;
    }

    public final TransportBase getFirst() {
        return this.first;
    }

    public final TransportConfig getSecond() {
        return this.second;
    }
}
