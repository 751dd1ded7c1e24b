/*
 * Writes a stack frame sample into the encoder context passed as the second argument, as five
 * named fields: pc, symbol, file, offset and importance. Their field descriptors are created once
 * as static constants.
 */
package unnamed;

import java.io.IOException;

public final class FrameEncoder implements ExtendedCallback {
    public static final FrameEncoder INSTANCE = new FrameEncoder();
    public static final cs2 PC = cs2.a("pc");
    public static final cs2 SYMBOL = cs2.a("symbol");
    public static final cs2 FILE = cs2.a("file");
    public static final cs2 OFFSET = cs2.a("offset");
    public static final cs2 IMPORTANCE = cs2.a("importance");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        StackFrameSample stackFrameSample = (StackFrameSample) obj;
        wu5 objectEncoderContext = (wu5) obj2;
        // Both arguments are cast without checks, so a StackFrameSample that is not a
        // StackFrameSampleImpl throws ClassCastException.
        long pc = ((StackFrameSampleImpl) stackFrameSample).pc;
        objectEncoderContext.g(PC, pc);
        StackFrameSampleImpl sample = (StackFrameSampleImpl) stackFrameSample;
        objectEncoderContext.a(SYMBOL, sample.symbol);
        objectEncoderContext.a(FILE, sample.file);
        objectEncoderContext.g(OFFSET, sample.offset);
        objectEncoderContext.e(IMPORTANCE, sample.importance);
    }
}
