/*
 * Draws type icons: the icon layout with its glyph in the type colour, rendered to a square
 * bitmap.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public final class MimeTypes {
    private MimeTypes() {
    }

    /**
     * iconRes is drawn tinted with color inside layoutRes (an ImageView with id android:icon);
     * with filled, the background takes backgroundColor.
     */
    public static Bitmap createIconBitmap(Context context, int iconRes, int layoutRes, int color, int backgroundColor, boolean filled, int size) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        ImageView icon = view.findViewById(android.R.id.icon);
        icon.setImageResource(iconRes);
        icon.setImageTintList(ColorStateList.valueOf(color));
        if (filled) {
            view.setBackgroundColor(backgroundColor);
        }
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The type icon of a MIME type. */
    public static int iconFor(String mimeType) {
        String type = mimeType != null ? mimeType : "";
        if (type.equals("vnd.android.document/directory")) {
            return dev.seltadex.apps.anexplorer.free.R.drawable.ic_root_folder;
        }
        if (type.startsWith("image/")) {
            return dev.seltadex.apps.anexplorer.free.R.drawable.ic_doc_image;
        }
        if (type.startsWith("video/")) {
            return dev.seltadex.apps.anexplorer.free.R.drawable.ic_doc_video;
        }
        if (type.startsWith("audio/")) {
            return dev.seltadex.apps.anexplorer.free.R.drawable.ic_doc_audio;
        }
        return dev.seltadex.apps.anexplorer.free.R.drawable.ic_doc_generic;
    }

    /** The android.resource uri of one of the app's drawables. */
    public static android.net.Uri getIconUri(int resId) {
        android.content.Context context = dev.seltadex.apps.anexplorer.DocumentsApplication.getInstance();
        return new android.net.Uri.Builder().scheme(android.content.ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }
}
