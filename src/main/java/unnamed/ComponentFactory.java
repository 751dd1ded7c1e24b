/*
 * Makes the web server service's parts when first needed: kind 0 its notification, kind 1 its
 * partial wake lock.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.server.WebServerService;

import kotlin.jvm.functions.Function0;

public final class ComponentFactory implements Function0 {
    public final WebServerService service;
    public final byte kind;

    public ComponentFactory(WebServerService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (this.kind == 0) {
            return new NotificationHelper(this.service);
        }
        return new PartialWakeLock(this.service, "AnExplorer:WebServer");
    }
}
