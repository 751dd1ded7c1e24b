/*
 * Logs an exception caught on a path that goes on with a fallback value; fatal marks one that
 * ended the operation.
 */
package unnamed

import android.util.Log

fun logException(e: Throwable, fatal: Boolean) {
    if (fatal) Log.e("Explorer", e.toString(), e) else Log.w("Explorer", e.toString(), e)
}
