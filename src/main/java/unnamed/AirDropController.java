package unnamed;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The send side's hold on the AirDrop manager, built on first use.
 */
public final class AirDropController {
    public final Lazy manager;

    public AirDropController(final Context context) {
        this.manager = LazyKt.lazy(() -> new AirDropManager(context));
    }
}
