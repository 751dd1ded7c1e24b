/*
 * Performs one blocking config read on whatever thread runs it and hands the value back through a
 * monitor handshake. The mode picks the read: 0 reads a long under LONG_KEY, 1 an int under
 * INT_KEY, any other value a double under DOUBLE_KEY, each for the service's app id. A waiting
 * thread must wait on this same AtomicReference, since that object is what gets notified.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of three config queries selected by {@code mode}, stores the result in
 * the shared {@link AtomicReference} and notifies a thread waiting on it.
 */
public final class ResultRunnable implements Runnable
{
    public final AtomicReference      result;
    public final ServiceHolder      source;
    public final byte               mode;

    /**
     * Every mode stores the same two fields; source must not be null.
     */
    public ResultRunnable(ServiceHolder source, AtomicReference result, byte mode)
    {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.result = result;
                Objects.requireNonNull(source);
                this.source = source;
                break;
            case 2:
                this.result = result;
                Objects.requireNonNull(source);
                this.source = source;
                break;
            default:
                this.result = result;
                Objects.requireNonNull(source);
                this.source = source;
                break;
        }
    }

    @Override
    public void run()
    {
        switch (mode) {
            case 0: {
                // The whole read happens while holding the monitor of result, which notify
                // requires.
                synchronized (result) {
                    try {
                        ConfigHost service = (ConfigHost)source.service;
                        result.set(service.config.readLong(service.getIdentity().getAppId(), SettingKeys.LONG_KEY));
                    } finally {
                        // Notifies in finally, so a waiting thread wakes even when the cast or
                        // read throws; the reference then keeps its previous value. Only one
                        // waiter is woken.
                        result.notify();
                    }
                    return;
                }
            }
            case 1: {
                synchronized (result) {
                    try {
                        ConfigHost service = (ConfigHost)source.service;
                        result.set(service.config.readInt(service.getIdentity().getAppId(), SettingKeys.INT_KEY));
                    } finally {
                        result.notify();
                    }
                    return;
                }
            }
            default: {
                synchronized (result) {
                    try {
                        ConfigHost service = (ConfigHost)source.service;
                        result.set(service.config.readDouble(service.getIdentity().getAppId(), SettingKeys.DOUBLE_KEY));
                    } finally {
                        result.notify();
                    }
                    return;
                }
            }
        }
    }
}
