/*
 * Sizes taken from the device's display.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Size;

import java.io.File;

public final class DisplaySize {

    /**
     * The display's width and height in pixels.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The default edge of thumbnails.
     */
    public static Point defaultSize() {
        return new Point(ThumbnailConstants.DEFAULT_SIZE);
    }

    /**
     * A thumbnail of the document: for a local file made from the image, video or audio file
     * itself, else asked from the document's provider. Null when none can be made.
     */
    public static Bitmap createThumbnail(Context context, Uri uri, Point size, boolean exact) {
        Size target = new Size(Math.max(1, size.x), Math.max(1, size.y));
        try {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                String mimeType = FileMimeTypes.getMimeType(file);
                if (mimeType.startsWith("image/")) {
                    return ThumbnailUtils.createImageThumbnail(file, target, null);
                }
                if (mimeType.startsWith("video/")) {
                    return ThumbnailUtils.createVideoThumbnail(file, target, null);
                }
                if (mimeType.startsWith("audio/")) {
                    return ThumbnailUtils.createAudioThumbnail(file, target, null);
                }
                return null;
            }
            return context.getContentResolver().loadThumbnail(uri, target, null);
        } catch (Exception e) {
            return null;
        }
    }
}
