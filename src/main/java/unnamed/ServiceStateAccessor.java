/*
 * Which of the app's servers are up: a server service registers once it serves and unregisters
 * when it is destroyed; the quick settings tile and the app ask isRunning.
 */
package unnamed;

import android.app.Service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ServiceStateAccessor {
    private static final Set<Service> running = new CopyOnWriteArraySet<>();

    public static void register(Service service) {
        running.add(service);
    }

    public static void unregister(Service service) {
        running.remove(service);
    }

    public static boolean isRunning(Class serviceClass) {
        for (Service service : running) {
            if (serviceClass.isInstance(service)) {
                return true;
            }
        }
        return false;
    }
}
