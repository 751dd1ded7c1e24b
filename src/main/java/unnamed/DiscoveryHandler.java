package unnamed;

import java.net.InetAddress;

/**
 * Answers a nearby device's discovery request for the receiving server. The answer, or the lack
 * of one, goes to the callback.
 */
public abstract class DiscoveryHandler {

    public interface QueryCallback {
        void onSuccess(DiscoveryResponse response);

        void onFailure();
    }

    public abstract void respondToDiscovery(InetAddress remoteAddr, DiscoveryResponse request, QueryCallback responseCallback);
}
