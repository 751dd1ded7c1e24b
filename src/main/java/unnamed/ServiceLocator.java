/*
 * Holds the application context and a set of lazily created dependencies. Each dependency is
 * wrapped by gt1.B, and the uploader and session manager are built from them. Static fields keep a
 * lock, an empty instance holder and a default factory.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public final class ServiceLocator
{
    public static volatile ServiceLocator INSTANCE;
    public static final Object LOCK;
    public static final AtomicReference instanceHolder;
    public static final rd8 DEFAULT_FACTORY;
    public final es mutex;
    public final Context appContext;
    public final rd8 authLazy;
    public final rd8 clockLazy;
    public final rd8 dataStoreLazy;
    public final rd8 httpLazy;
    public final rd8 prefsLazy;
    public final xbb uploader;
    public final m9b sessionManager;
    
    public ServiceLocator(Context applicationContext, rd8 dataStoreLazy, rd8 prefsLazy, rd8 authLazy, rd8 httpLazy, rd8 clockLazy) {
        this.mutex = new es((byte)11);
        // Stores the application context rather than the caller's context, such as an Activity.
        applicationContext = applicationContext.getApplicationContext();
        applicationContext.getClass();
        // Each getClass() throws NullPointerException on a null argument, so a missing dependency
        // fails here before any wrapping.
        dataStoreLazy.getClass();
        prefsLazy.getClass();
        authLazy.getClass();
        httpLazy.getClass();
        clockLazy.getClass();
        dataStoreLazy = gt1.B(dataStoreLazy);
        prefsLazy = gt1.B(prefsLazy);
        // The auth supplier is wrapped in l2b before gt1.B; the other suppliers are wrapped
        // directly.
        authLazy = gt1.B(new l2b(authLazy, (byte)0));
        httpLazy = gt1.B(httpLazy);
        clockLazy = gt1.B(clockLazy);
        this.appContext = applicationContext;
        this.dataStoreLazy = dataStoreLazy;
        this.prefsLazy = prefsLazy;
        this.authLazy = authLazy;
        this.httpLazy = httpLazy;
        // The uploader reads the fields, so those fields must be assigned before this line.
        this.uploader = new xbb(this.appContext, this.dataStoreLazy, this.httpLazy, this.prefsLazy);
        this.clockLazy = clockLazy;
        // The session manager reads authLazy, so it is built after that field is set.
        this.sessionManager = new m9b(this.appContext, this.dataStoreLazy, this.authLazy, this.prefsLazy);
    }
    
    public static void ensureInitialized() {
        synchronized (wib.e) {
        }
        // wib.f gets a new n2b only when the instance holder is empty and wib.f is not already
        // set.
        if (ServiceLocator.instanceHolder.get() == null && wib.f == null) {
            wib.f = new n2b((byte)0);
        }
    }
    
    public final jg5 getComponent() {
        // Obtains the dependency from dataStoreLazy and casts it to jg5.
        return (jg5)this.dataStoreLazy.get();
    }
    
    static {
        LOCK = new Object();
        instanceHolder = new AtomicReference();
        INSTANCE = null;
        DEFAULT_FACTORY = gt1.B(k2b.a);
    }
}
