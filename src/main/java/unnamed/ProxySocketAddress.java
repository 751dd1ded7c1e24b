/*
 * Pairs a target Address with the Proxy and resolved InetSocketAddress used to reach it, and gives
 * the triple value semantics: equals and hashCode cover all three fields, and toString renders a
 * short readable route.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

/** An address reached through a specific proxy and socket address. */
public final class ProxySocketAddress {
    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public ProxySocketAddress(Address address, Proxy proxy, InetSocketAddress socketAddress) {
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    @Override
    public final boolean equals(Object obj) {
        ProxySocketAddress proxySocketAddress;
        // Two instances are equal only when address, proxy and socket address all match; any other
        // argument type, including null, returns false.
        if ((obj instanceof ProxySocketAddress)
                && (proxySocketAddress = (ProxySocketAddress) obj).address.equals(address)
                && proxySocketAddress.proxy.equals(proxy)
                && Intrinsics.areEqual(proxySocketAddress.socketAddress, socketAddress)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Expands to ((17*31 + address)*31 + proxy)*31 + socketAddress, the usual 31-multiplier
        // chain, so instances equal under equals hash alike.
        return socketAddress.hashCode()
                + ((proxy.hashCode() + ((address.hashCode() + 527) * 31)) * 31);
    }

    @Override
    public final String toString() {
        Address address = this.address;
        HttpUrl httpUrl = address.url;
        String hostName = httpUrl.host;
        InetAddress inetAddress = this.socketAddress.getAddress();
        String hostAddress = inetAddress != null ? inetAddress.getHostAddress() : null;
        String format = hostAddress != null ? AddressFormatter.format(hostAddress) : null;
        StringBuilder sb = new StringBuilder();
        // A host holding ':' is an IPv6 literal and is bracketed so a following port stays
        // readable.
        if (StringUtils.containsChar(hostName, ':', false)) {
            sb.append("[");
            sb.append(hostName);
            sb.append("]");
        } else {
            sb.append(hostName);
        }
        // The URL port is printed when it differs from the socket port, or when the host already
        // equals the resolved address and no " at" suffix will carry a port.
        if (httpUrl.port != this.socketAddress.getPort() || hostName.equals(format)) {
            sb.append(":");
            sb.append(httpUrl.port);
        }
        if (!hostName.equals(format)) {
            if (this.proxy.equals(Proxy.NO_PROXY)) {
                sb.append(" at ");
            } else {
                sb.append(" via proxy ");
            }
            if (format == null) {
                sb.append("<unresolved>");
            } else if (StringUtils.containsChar(format, ':', false)) {
                sb.append("[");
                sb.append(format);
                sb.append("]");
            } else {
                sb.append(format);
            }
            sb.append(":");
            sb.append(this.socketAddress.getPort());
        }
        return sb.toString();
    }
}
