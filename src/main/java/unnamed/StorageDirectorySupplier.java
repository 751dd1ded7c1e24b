/*
 * Combines three separate roles in one class. As a Supplier, get returns an absolute directory
 * path chosen by the type byte fixed at construction. As an insets listener, it sets a view's
 * padding from the window insets. The static methods build and throw exceptions, rethrow checked
 * IOExceptions through sneakyThrow without declaring them, close a resource while keeping an
 * earlier failure, and launch a coroutine with default arguments filled in. None of the static
 * methods touch instance state.
 */
package unnamed;

import android.os.Environment;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.util.Supplier;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ConcurrentModificationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class StorageDirectorySupplier implements Supplier<String>, OnApplyWindowInsetsListener {

    /**
     * Only get reads type; onApplyWindowInsets behaves the same for every type.
     */
    public StorageDirectorySupplier(byte type){
        this.type = type;
    }

    // Shared helpers that build and throw exceptions
    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    /**
     * The message is prefix followed directly by number: prefix "index " and 3 give "index 3".
     */
    public static void throwStateWithNumber(int number, String prefix) {
        String message = new StringBuilder(prefix).append(number).toString();
        throw new IllegalStateException(message);
    }

    public static void throwAssertion(Object detail) {
        throw new AssertionError(detail);
    }

    public static void throwStateWithObject(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    public static void throwArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The parts are appended without separators: prefix "bad ", "a" and 1 give "bad a1".
     */
    public static void throwArgumentWithTwo(String prefix, Object first, Object second) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwArgumentWithFour(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwArgumentWithCause(String message, Throwable cause) {
        throw new IllegalArgumentException(message, cause);
    }

    /**
     * The caller's builder is modified before the throw and keeps the appended value.
     */
    public static void throwArgumentFromBuilder(StringBuilder builder, Object value) {
        builder.append(value);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwRuntime(Throwable cause) {
        throw new RuntimeException(cause);
    }

    /**
     * The message is value.toString(), so a null value raises a NullPointerException instead.
     */
    public static void throwArgumentOf(Object value) {
        throw new IllegalArgumentException(value.toString());
    }

    public static void throwArgumentWithObject(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwStateFromBuilder(StringBuilder builder, Object value) {
        builder.append(value);
        String message = builder.toString();
        throw new IllegalStateException(message);
    }

    public static void throwStateWithSuffix(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    /**
     * IOException is checked and not declared here. Catching it and passing it to sneakyThrow
     * throws the same object unchecked, so callers still see an IOException at runtime. The outer
     * throw is never reached and only lets the statement end the method.
     */
    public static void throwIO(String message) {
        try {
            throw new IOException(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwStateAppended(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Behaves exactly like throwIO, as does failWithMessage below.
     */
    public static void throwIOException(String message) {
        throwIO(message);
    }

    /** A failed requirement: IllegalArgumentException with the message. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A failed check: IllegalStateException with the message. */
    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    /** IOException naming the file between a prefix and a suffix. */
    public static void failWithFile(String prefix, File file, String suffix) {
        throwIO(prefix + file + suffix);
    }

    public static void failWithMessage(String message) {
        throwIO(message);
    }

    /** Closes the resource after cause was thrown; a failure to close is kept as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        // With no earlier failure, an IOException from close is rethrown unchecked through
        // sneakyThrow, and other unchecked exceptions propagate as they are.
        if (cause == null) {
            try {
                closeable.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            return;
        }
        // With an earlier failure, any Throwable from close is attached to cause and not thrown.
        // cause itself is not rethrown here, so the caller must still throw it.
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    /**
     * Starts block in scope; a null context or start (mask bits 1 and 2) means the defaults.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        // A mask bit overrides a supplied argument: mask 3 uses EmptyCoroutineContext and
        // CoroutineStart.DEFAULT even when both arguments are non-null, while mask 0 passes
        // non-null arguments through.
        CoroutineContext coroutineContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        CoroutineStart coroutineStart = (mask & 2) != 0 || start == null ? CoroutineStart.DEFAULT : start;
        return BuildersKt.launch(scope, coroutineContext, coroutineStart, block);
    }

    @Override
    public String get() {
        String path;
        // Any type not listed as a case, 0 included, falls to the default branch.
        switch (type) {
            case 16:
                path = StoragePaths.externalPath("Pictures/Instagram");
                break;
            case 10:
                path = StoragePaths.externalPath("Pictures/WeChat");
                break;
            case 9:
                path = StoragePaths.externalPath("viber/Media");
                break;
            case 15:
                // On scoped storage the path comes from StoragePaths.appMediaPath under an
                // app-specific folder; otherwise it comes from StoragePaths.externalPath with a
                // shorter relative path.
                path = RomUtils.isScopedStorage() ?
                        StoragePaths.appMediaPath("org.telegram.messenger/Telegram") :
                        StoragePaths.externalPath("Telegram");
                break;
            case 14: {
                path = RomUtils.isScopedStorage() ?
                        StoragePaths.appMediaPath("com.whatsapp/WhatsApp/Media") :
                        StoragePaths.externalPath("WhatsApp/Media");
                break;
            }
            case 13: {
                final File screenshots = Environment.getExternalStoragePublicDirectory("Pictures/Screenshots");
                // Only the first location is tested for existence, and the fallback path is
                // returned whether or not that directory exists, so on a device with neither
                // directory type 13 yields the DCIM path.
                if (!screenshots.exists()) {
                    final File dcim = Environment.getExternalStoragePublicDirectory("DCIM/Screenshots");
                    path = dcim.getAbsolutePath();
                } else {
                    path = screenshots.getAbsolutePath();
                }
                break;
            }

            case 12: {
                final File bluetooth = Environment.getExternalStoragePublicDirectory("Bluetooth");
                // Type 12 follows the same pattern and returns Download/Bluetooth under public
                // storage when the top-level Bluetooth directory is absent.
                if (!bluetooth.exists()) {
                    final File btDownload = Environment.getExternalStoragePublicDirectory("Download/Bluetooth");
                    path = btDownload.getAbsolutePath();
                } else {
                    path = bluetooth.getAbsolutePath();
                }
                break;
            }

            case 11: {
                // Uses the platform's standard downloads directory constant rather than a literal
                // path.
                final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                path = downloads.getAbsolutePath();
                break;
            }


            default:
                path = StoragePaths.externalPath("Pictures/Twitter");
                break;
        }

        return path;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Only the left, right and bottom of the insets requested with this type mask are applied.
        Insets value1 = insets.getInsets(647);

        // Top padding is forced to 0 and any earlier padding is overwritten; the insets are
        // returned unchanged.
        v.setPadding(value1.left, 0, value1.right, value1.bottom);
        return insets;
    }

    /**
     * T is inferred as an unchecked type at call sites, and the cast to T is not checked at
     * runtime, so any Throwable, checked or not, is thrown as the same object without a throws
     * clause. The method never returns; its RuntimeException return type lets callers write throw
     * sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final byte type;
}
