package unnamed;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ConcurrentModificationException;

public final class StorageDirectorySupplier implements op2, pw5 {

    public StorageDirectorySupplier(byte type){
        this.type = type;
    }

    // Shared helpers that build and throw exceptions
    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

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

    public static void throwArgumentWithTwo(String prefix, Object first, Object second) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwArgumentWithFour(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwArgumentWithCause(String message, Throwable cause) {
        throw new IllegalArgumentException(message, cause);
    }

    public static void throwArgumentFromBuilder(StringBuilder builder, Object value) {
        builder.append(value);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwRuntime(Throwable cause) {
        throw new RuntimeException(cause);
    }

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

    @Override
    public String get() {
        String path;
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
                if (!bluetooth.exists()) {
                    final File btDownload = Environment.getExternalStoragePublicDirectory("Download/Bluetooth");
                    path = btDownload.getAbsolutePath();
                } else {
                    path = bluetooth.getAbsolutePath();
                }
                break;
            }

            case 11: {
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
    public wf9 v(View v, wf9 insets) {
        rz3 value1 = insets.a.h(647);

        v.setPadding(value1.a, 0, value1.c, value1.d);
        return insets;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final byte type;
}
