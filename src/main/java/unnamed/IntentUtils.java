package unnamed;

import android.content.Intent;
import android.os.Build;

import java.io.Serializable;

/**
 * Reads intent extras the same way on every API level.
 */
public final class IntentUtils {

    /**
     * The serializable extra under name when it is of the given class, else null. API 33 and
     * later use the typed getter.
     */
    @SuppressWarnings("deprecation")
    public static Serializable getSerializableExtra(Intent intent, String name, Class<? extends Serializable> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getSerializableExtra(name, clazz);
        }
        Serializable value = intent.getSerializableExtra(name);
        return clazz.isInstance(value) ? value : null;
    }
}
