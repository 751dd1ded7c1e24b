package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A value built by its factory on the first getValue and kept after that. Safe to share between
 * threads.
 */
public final class LazyValue implements Lazy {
    private static final Object UNSET = new Object();

    private Function0 factory;
    private volatile Object value = UNSET;

    public LazyValue(Function0 factory) {
        this.factory = factory;
    }

    @Override
    public Object getValue() {
        Object result = value;
        if (result != UNSET) {
            return result;
        }
        synchronized (this) {
            if (value == UNSET) {
                value = factory.invoke();
                factory = null;
            }
            return value;
        }
    }

    @Override
    public boolean isInitialized() {
        return value != UNSET;
    }
}
