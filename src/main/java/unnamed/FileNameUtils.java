package unnamed;

import android.content.Context;
import android.text.TextUtils;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * Names shown for files and operations.
 */
public final class FileNameUtils {

    /**
     * An operation's title, or the generic "file operations" title when it has none.
     */
    public static String resolveTitle(Context context, String title) {
        return TextUtils.isEmpty(title) ? context.getString(R.string.file_operations) : title;
    }
}
