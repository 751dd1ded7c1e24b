/*
 * Carries bytes over a USB interface's bulk endpoints as a NetworkChannel. Writes are split into
 * chunks of at most 16384 bytes, and each read takes one chunk. Both calls turn the timeout into
 * whole milliseconds, clamped to the Int range, and a zero or negative timeout is passed on as 0.
 * close releases the interface, then closes the connection, and isOpen reports the shared closed
 * flag.
 */
package unnamed

import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.math.min

class UsbBulkTransport(
    val connection: UsbDeviceConnection,
    val usbInterface: UsbInterface,
    val inEndpoint: UsbEndpoint,
    val outEndpoint: UsbEndpoint
) : NetworkChannel {
    /**
     * Volatile, so a close on another thread is seen by isOpen and by a repeated close.
     */
    @Volatile var closed = false

    override suspend fun write(buffer: ByteBuffer, timeout: Long, unit: TimeUnit) {
        val timeoutMs = if (timeout > 0) {
            val ms = unit.toMillis(timeout)
            // For example, one day is 86,400,000 ms and fits; only spans over about 24.8 days are
            // clamped to Int.MAX_VALUE.
            if (ms > Int.MAX_VALUE) Int.MAX_VALUE else ms.toInt()
        } else 0

        while (buffer.hasRemaining()) {
            val chunk = ByteArray(min(buffer.remaining(), 16384))
            buffer.get(chunk)
            val transferred = connection.bulkTransfer(outEndpoint, chunk, chunk.size, timeoutMs)
            // A negative count means the transfer failed, but this chunk's bytes have already been
            // taken from the buffer.
            if (transferred < 0) throw IOException("USB bulk write failed (bulkTransfer returned $transferred)")
        }
    }

    override suspend fun read(buffer: ByteBuffer, timeout: Long, unit: TimeUnit): Int {
        val timeoutMs = if (timeout > 0) {
            val ms = unit.toMillis(timeout)
            if (ms > Int.MAX_VALUE) Int.MAX_VALUE else ms.toInt()
        } else 0

        val tmp = ByteArray(min(buffer.remaining(), 16384))
        val transferred = connection.bulkTransfer(inEndpoint, tmp, tmp.size, timeoutMs)
        // On failure the method returns -1 and leaves the buffer untouched; a read never takes
        // more than the buffer's remaining space.
        if (transferred < 0) return -1
        buffer.put(tmp, 0, transferred)
        return transferred
    }

    override fun close() {
        if (closed) return
        closed = true
        runCatching { connection.releaseInterface(usbInterface) }
        runCatching { connection.close() }
    }

    override fun isOpen(): Boolean = !closed
}
