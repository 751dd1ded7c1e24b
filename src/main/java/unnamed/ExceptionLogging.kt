/*
 * Logs a caught exception; fatal ones at error level, others as warnings.
 */
package unnamed

import android.util.Log

fun logException(e: Throwable, fatal: Boolean) {
    if (fatal) Log.e("Explorer", e.message, e) else Log.w("Explorer", e.message, e)
}
