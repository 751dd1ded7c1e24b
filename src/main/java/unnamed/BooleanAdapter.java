/*
 * Converts between JSON booleans and AtomicBoolean. read wraps the reader's next boolean in a new
 * AtomicBoolean, and write casts the value to AtomicBoolean and emits its current value.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class BooleanAdapter extends BaseAdapter2 {
    @Override
    public final Object read(JsonSource reader) {
        return new AtomicBoolean(reader.nextBoolean());
    }

    @Override
    public final void write(JsonSink writer, Object value) throws IOException {
        AtomicBoolean atomicBoolean = (AtomicBoolean) value;
        boolean flage = atomicBoolean.get();
        writer.writeBoolean(flage);
    }
}
