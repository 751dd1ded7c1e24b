/*
 * Hands out page bitmaps for the PDF viewer.
 */
package unnamed

import android.graphics.Bitmap

object BitmapPool {
    fun getBitmap(width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
}
