/*
 * Thumbnails for the app's HTTP servers: the thumbnail a content Uri's provider makes at a given
 * size.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;

public final class ThumbnailLoader {

    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Point size) throws IOException {
        return resolver.loadThumbnail(uri, new Size(size.x, size.y), null);
    }
}
