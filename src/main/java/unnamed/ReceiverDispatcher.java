/*
 * Hands a broadcast event, built by one of the app's receivers, the context it needs to act.
 */
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

public final class ReceiverDispatcher {
    private ReceiverDispatcher() {
    }

    public static void dispatch(Context context, Consumer<Context> event) {
        event.accept(context);
    }
}
