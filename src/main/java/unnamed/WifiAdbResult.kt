/*
 * Outcome of a wireless-ADB discovery: the device's host and port when found, else the error
 * text. code is 0 on success, 6 when discovery timed out or failed.
 */
package unnamed

class WifiAdbResult(
    val host: String?,
    val error: String?,
    val success: Boolean,
    val port: Int,
    val code: Int,
)
