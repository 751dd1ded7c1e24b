/*
 * Writes a fixed array of strings to a stream, each one UTF-8 encoded and followed by a newline
 * byte.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class LineWriter implements Closeable {
   public final String[] lines;

   public LineWriter(String[] lines) {
      this.lines = lines;
   }

   /**
    * Holds no resource, so close does nothing; writeTo also leaves the given stream open.
    */
   public final void close() {
   }

   public final void writeTo(OutputStream stream) throws IOException {
      String[] lines = this.lines;

      for(String line : lines) {
         stream.write(line.getBytes(StandardCharsets.UTF_8));
         // Byte 10 is '\n', so {"a","b"} writes a\nb\n.
         stream.write(10);
      }

   }
}
