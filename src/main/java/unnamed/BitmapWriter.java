/*
 * Turns a bitmap into a readable JPEG: scaled down to fit the size, compressed into a temporary
 * file in the cache folder that is opened and then removed, so it lives as long as the
 * descriptor.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.ParcelFileDescriptor;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapWriter {

    /** The last wireless-ADB discovery result, so a later discovery returns it at once. */
    public static WifiAdbResult cachedResult;

    public static AssetFileDescriptor toDescriptor(Bitmap bitmap, Point size) {
        try {
            Bitmap scaled = bitmap;
            if (size != null && size.x > 0 && size.y > 0 && (bitmap.getWidth() > size.x || bitmap.getHeight() > size.y)) {
                float scale = Math.min((float) size.x / bitmap.getWidth(), (float) size.y / bitmap.getHeight());
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File file = File.createTempFile("thumb", ".jpg", DocumentsApplication.getInstance().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            long length = file.length();
            file.delete();
            return new AssetFileDescriptor(descriptor, 0, length);
        } catch (Exception e) {
            return null;
        }
    }
}
