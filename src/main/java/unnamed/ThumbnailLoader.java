/*
 * Thumbnails for the app's HTTP servers: the thumbnail a content Uri's provider makes at a given
 * size.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.Point;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;

public final class ThumbnailLoader {

    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Point size) throws IOException {
        return resolver.loadThumbnail(uri, new Size(size.x, size.y), null);
    }

    /**
     * The web server for a saved server connection, on its port.
     */
    public static ThumbnailConstants createServer(Context context, ConnectionInfo connectionInfo) {
        return new ThumbnailConstants(connectionInfo.port, new ApiRouter(context), new WebAppHandler(context));
    }

    /**
     * The colour a request asks for ("#rrggbb", "rrggbb" or a colour name), else the default.
     */
    public static int resolveColor(int defaultColor, String value) {
        if (value == null || value.isEmpty()) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value.startsWith("#") || !value.matches("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * The drawable iconRes tinted with color, drawn at size, as a JPEG.
     */
    public static AssetFileDescriptor loadIcon(Context context, int iconRes, int color, Point size) {
        try {
            Drawable drawable = context.getDrawable(iconRes);
            if (drawable == null) {
                return null;
            }
            drawable = drawable.mutate();
            drawable.setTint(color);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size.x), Math.max(1, size.y), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
            return BitmapWriter.toDescriptor(bitmap, size);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether a thumbnail can be made for the document: images, videos, audio and APKs that can
     * be read.
     */
    public static boolean canThumbnail(Context context, DocumentFileBase document) {
        return document.isThumbnailable() && document.canRead();
    }
}
