/*
 * mode is fixed per collector, so every upstream value must be the decoder type that mode expects;
 * any other value fails with ClassCastException.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import java.nio.charset.Charset

/**
 * [FlowCollector] that decodes each upstream value with [charset], [sourceData] and
 * [options] and emits the decoded result to [downstream].
 */
internal class TransformingFlowCollector(
    private val mode: Mode,
    private val downstream: FlowCollector<Any?>,
    private val charset: Charset,
    private val sourceData: SourceData,
    private val options: DecodeOptions,
) : FlowCollector<Any?> {

    enum class Mode {
        /** Upstream values are [TextDecoder]s. */
        TEXT,

        /** Upstream values are [BinaryDecoder]s. */
        BINARY,
    }

    /**
     * Each value is decoded and forwarded before emit returns, so downstream suspension and
     * exceptions propagate back to the upstream emitter.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            Mode.TEXT -> {
                val decoded = (value as TextDecoder).decode(charset, sourceData, options)
                downstream.emit(decoded)
            }

            Mode.BINARY -> {
                val decoded = (value as BinaryDecoder).decode(charset, sourceData, options)
                downstream.emit(decoded)
            }
        }
    }
}
