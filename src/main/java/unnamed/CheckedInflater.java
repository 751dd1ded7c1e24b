/*
 * Inflater-backed stream whose decode either schedules deferred work or falls back to the parent,
 * depending on checksumEnabled.
 */
package unnamed;

import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

public final class CheckedInflater extends StreamBase {
    public boolean checksumEnabled;
    public CRC32 crc;

	// Reads the first two bytes as a little-endian short.
	public static short readShort(byte[] bArr) {
		int high;
		byte low;
		// This comparison is always false, so byte 0 is the low half and byte 1 the high half. For
		// example, bytes 0x34 and 0x12 give 0x1234.
		if (ByteOrder.LITTLE_ENDIAN == ByteOrder.BIG_ENDIAN) {
			high = bArr[0] << 8;
			low = bArr[1];
		} else {
			high = bArr[1] << 8;
			low = bArr[0];
		}
		return (short) (low & 0xff | high);
	}

	@Override
	public final void decode(Session session, ResponseOptions callback) {
		// With checks enabled, a FlushTask is scheduled with 10 on a new DelayedTask for the
		// session, and the callback argument is not passed on.
		if (this.checksumEnabled) {
			DelayedTask delayedTask = new DelayedTask(session);
			delayedTask.schedule(10, new FlushTask(this, session, delayedTask));
		} else {
			super.decode(session, callback);
		}
	}

	public CheckedInflater(Inflater inflater) {
		super(inflater);
	}
}
