/*
 * Per-provider record keeping the provider, its descriptor as read at construction, a system flag,
 * an initially empty route list and a mutable current route.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayList;

public final class MediaRouteProviderRecord {
    public final MediaRouteProvider provider;
    public final ArrayList routes = new ArrayList();
    public final boolean isSystem;
    public MediaRoute mediaRoute;
    public final TaggedValue descriptor;

    public MediaRouteProviderRecord(MediaRouteProvider mediaRouteProvider, boolean isSystem) {
        this.provider = mediaRouteProvider;
        this.descriptor = mediaRouteProvider.descriptor;
        this.isSystem = isSystem;
    }

    @Override
    public final String toString() {
        // The descriptor value must be a ComponentName; its package name is the only detail
        // printed.
        return "MediaRouter.RouteProviderInfo{ packageName="
                + ((ComponentName) this.descriptor.value).getPackageName()
                + " }";
    }
}
