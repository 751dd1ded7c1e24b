/*
 * Defines a consumer that may throw IOException, with one shared no-op instance. andThen builds an
 * object that runs this consumer and then the next one, rethrowing any IOException unchecked
 * through sneakyThrow.
 */
package org.apache.commons.io.function;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.IOUtils$$ExternalSyntheticLambda2;

@FunctionalInterface
public interface IOConsumer<T> {
    /**
     * A single shared instance is returned by noop.
     */
    IOConsumer<?> NOOP_IO_CONSUMER = new IOUtils$$ExternalSyntheticLambda2(12);

    /**
     * If the first consumer throws, the second never runs, and the IOException propagates
     * unwrapped even though this method declares none.
     */
    public static void _lambda$andThen$1(IOConsumer first, IOConsumer second, Object object) {
        try {
            first.accept(object);
            second.accept(object);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void _lambda$static$0(Object object) {
    }

    public static IOConsumer noop() {
        return NOOP_IO_CONSUMER;
    }

    public default IOConsumer<T> andThen(IOConsumer<? super T> consumer) {
        // Rejects a null consumer when the chain is built, with the message "after", rather than
        // when it runs.
        Objects.requireNonNull(consumer, "after");
        return new IOConsumer$$ExternalSyntheticLambda0(this, 0, consumer);
    }

    public void accept(T t) throws IOException;

    /** Throws the given exception without having to declare it. */
    static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (E) thrown;
    }
}
