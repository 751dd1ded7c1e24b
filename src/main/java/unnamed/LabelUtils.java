package unnamed;

import android.content.Context;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * Labels shown for kinds of things.
 */
public final class LabelUtils {

    /**
     * What an operation of this type is doing, as the title of its progress notification.
     */
    public static String resolveLabel(Context context, OperationType type) {
        int res;
        switch (type) {
            case COPY:
                res = R.string.message_copying_files;
                break;
            case MOVE:
                res = R.string.message_moving_files;
                break;
            case DELETE:
                res = R.string.message_deleting_files;
                break;
            case RENAME:
                res = R.string.message_renaming_files;
                break;
            case COMPRESS:
                res = R.string.message_compressing_files;
                break;
            case UNCOMPRESS:
                res = R.string.message_uncompressing_files;
                break;
            default:
                res = R.string.file_operations;
        }
        return context.getString(res);
    }
}
