/*
 * Turns a Callback into a ParcelFileDescriptor. For read-only mode with a known length of 1 to
 * 10485760 bytes, the whole content is copied into a MemoryFile and a duplicate of its descriptor
 * is returned. Otherwise, or if that copy fails, a pipe is made, a PipeCopyTask on the
 * ParcelProxy's handler drives one end, and the other end is returned. The MemoryFile descriptor
 * is reached through a reflected call to getFileDescriptor.
 */
package unnamed;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class ParcelFileDescriptorFactory {
   public static final ReflectedMethod getFileDescriptorMethod;

   static {
      getFileDescriptorMethod = new ReflectedMethod(MemoryFile.class, "getFileDescriptor", new Object[0]);
   }

   public static final ParcelFileDescriptor createSeekableDescriptor(Callback callback, long size) throws IOException, ProxyIoException {
      // The int cast holds because createDescriptor passes only sizes under 10485761.
      MemoryFile memFile = new MemoryFile("proxy_seekable", (int)size);

      try {
         byte[] buffer = new byte[BuildVariant.computeBufferSize(size)];

         int read;
         for(long offset = 0L; offset < size; offset += (long)read) {
            // Each request is the smaller of the buffer length and the bytes left. With an
            // 8192-byte buffer and size 20000, the requests are 8192, 8192 and 3616.
            int requestSize = (int)Math.min((long)buffer.length, size - offset);
            read = callback.onRead(offset, requestSize, buffer);
            // A read of 0 or less ends the copy early, though the MemoryFile was sized for the
            // full length.
            if (read <= 0) {
               break;
            }

            memFile.writeBytes(buffer, 0, (int)offset, read);
         }

         // The descriptor is duplicated because the finally block closes the MemoryFile, and the
         // duplicate stays open after that.
         ParcelFileDescriptor descriptor = ParcelFileDescriptor.dup((FileDescriptor)getFileDescriptorMethod.invoke(memFile));
         // Closed only once the copy is whole: after a failure the caller's pipe still reads
         // through the callback.
         callback.onClose();
         return descriptor;
      } finally {
         memFile.close();
      }
   }

   // Mode 268435456 is read-only, 536870912 is write-only.
   public static final ParcelFileDescriptor createDescriptor(Callback callback, int mode) {
      try {
         if (mode == 268435456) {
            // -1 marks an unknown length and fails the range check below.
            long length = -1L;

            try {
               length = ((ParcelProxy)callback).getLength();
            } catch (Exception e) {
               // Unknown length: fall back to a pipe.
            }

            // Only lengths from 1 through 10485760 bytes are copied into memory; zero and larger
            // lengths use the pipe.
            if (length >= 1L && length < 10485761L) {
               try {
                  return createSeekableDescriptor(callback, length);
               } catch (Exception e) {
                  Log.w("ParcelableCallback", "Failed to create seekable memory descriptor, falling back to pipe: " + e.getMessage());
               }
            }
         }

         // A reliable pipe lets the writing end report an error to the reader instead of only
         // closing.
         ParcelFileDescriptor[] fds = ParcelFileDescriptor.createReliablePipe();
         ParcelFileDescriptor descriptor;
         if (mode != 268435456) {
            if (mode != 536870912) {
               // Both ends are closed before throwing so the unsupported mode leaves no open
               // descriptors behind.
               Callback.closeQuietly(fds[0]);
               Callback.closeQuietly(fds[1]);
               StorageDirectorySupplier.throwUnsupported(LogUtils.concat("Mode ", mode, " is not supported."));
               return null;
            }

            // For write mode the task gets the read end and the caller gets the write end.
            ParcelFileDescriptor readSide = fds[0];
            ((ParcelProxy)callback).handler.post(new PipeCopyTask(readSide, callback, (byte)0));
            descriptor = fds[1];
         } else {
            // For read mode the task gets the write end and the caller reads from the read end.
            ParcelFileDescriptor writeSide = fds[1];
            ((ParcelProxy)callback).handler.post(new PipeCopyTask(writeSide, callback, (byte)1));
            descriptor = fds[0];
         }

         return descriptor;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
