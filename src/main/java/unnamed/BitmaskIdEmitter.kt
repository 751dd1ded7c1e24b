/*
 * The values are read from source only when the sequence is first iterated, not when emitIds is
 * called.
 */
package unnamed

/**
 * Lists the IDs held by an [ObjectHolder]: first the explicit [ObjectHolder.words],
 * then one ID per set bit of the lower and the upper 64-bit masks, counted from
 * [ObjectHolder.base].
 */
internal class BitmaskIdEmitter(private val source: ObjectHolder) {
    fun emitIds(): Sequence<Long> = sequence {
        val high = source.upperBits
        val base = source.base
        val low = source.lowerBits
        val array = source.words
        array?.forEach { value -> yield(value) }
        // A zero mask skips its loop, and each mask yields IDs in ascending bit order with no
        // deduplication against words.
        if (low != 0L) {
            for (bit in 0 until 64) {
                if ((low and (1L shl bit)) != 0L) {
                    yield(base + bit)
                }
            }
        }
        if (high == 0L) return@sequence
        for (bit in 0 until 64) {
            if (((1L shl bit) and high) != 0L) {
                // For example, with base 100, bit 3 of upperBits yields 167, while bit 3 of
                // lowerBits yields 103.
                yield(base + bit + 64L)
            }
        }
    }
}
