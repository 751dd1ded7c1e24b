/*
 * A lazily computed value: the factory runs once, on the first getValue, and its result is kept
 * for every later call. Safe to share between threads.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class HostConfig implements Lazy {
    private static final Object UNSET = new Object();

    private Function0 factory;
    private volatile Object value = UNSET;

    public HostConfig(Function0 factory) {
        this.factory = factory;
    }

    @Override
    public Object getValue() {
        Object result = this.value;
        if (result != UNSET) {
            return result;
        }
        synchronized (this) {
            if (this.value == UNSET) {
                this.value = this.factory.invoke();
                this.factory = null;
            }
            return this.value;
        }
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNSET;
    }
}
