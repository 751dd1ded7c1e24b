/*
 * Defers opening a file stream until call() runs, so the open happens wherever the Callable
 * executes. The mode byte fixed at construction picks an output or an input stream.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public final class FileStreamFactory
        implements Callable {
    public final byte mode;
    public final File file;

    public FileStreamFactory(File file, byte mode) {
        this.mode = mode;
        this.file = file;
    }

    @Override
    public final Object call() throws FileNotFoundException {
        // Mode 0 opens the file for writing, any other mode for reading.
        switch (this.mode) {
            default: {
                return new FileInputStream(this.file);
            }
            case 0: {
                // FileOutputStream truncates an existing file. A missing parent directory, or a
                // missing file in read mode, throws FileNotFoundException from call.
                return new FileOutputStream(this.file);
            }

        }
    }
}
