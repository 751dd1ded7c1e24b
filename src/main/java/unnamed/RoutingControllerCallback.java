package unnamed;

import android.media.MediaRouter2;

/**
 * Passes each MediaRouter2 controller update unchanged to listener.j, so c35 sees every routing
 * change.
 */
public final class RoutingControllerCallback extends MediaRouter2.ControllerCallback
{
    public final c35 listener;
    
    public RoutingControllerCallback(final c35 listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onControllerUpdated(final MediaRouter2.RoutingController routingController) {
        this.listener.j(routingController);
    }
}
