/*
 * Holds the last wireless-ADB discovery result, so a later discovery returns it at once.
 */
package unnamed

object BitmapWriter {
    @JvmStatic
    var cachedResult: WifiAdbResult? = null
}
