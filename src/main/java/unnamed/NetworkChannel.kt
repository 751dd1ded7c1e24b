/*
 * A two-way byte channel with timeouts, such as a USB bulk link or a socket to a device. Reads
 * fill the buffer and give the count (-1 on failure), writes send every remaining byte; close
 * releases it and isOpen tells whether it is still usable.
 */
package unnamed

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

interface NetworkChannel : java.io.Closeable {
    suspend fun write(buffer: ByteBuffer, timeout: Long, unit: TimeUnit)

    suspend fun read(buffer: ByteBuffer, timeout: Long, unit: TimeUnit): Int

    override fun close()

    fun isOpen(): Boolean
}
