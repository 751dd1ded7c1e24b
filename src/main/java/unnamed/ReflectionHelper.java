/*
 * Holds shared static state: whether the device runs SDK 27 or later, a cached Method, and a flag
 * for whether that method is available.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class ReflectionHelper {
   public static final boolean isSdkAtLeast27 = Build.VERSION.SDK_INT >= 27;
   public static Method accessorMethod;
   public static boolean methodAvailable;
}
