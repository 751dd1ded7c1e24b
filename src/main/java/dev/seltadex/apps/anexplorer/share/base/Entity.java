/*
 * Turns a shared Uri into the display name, relative path, MIME type and size needed for sharing,
 * and sets mOk only if all of that succeeded. A file-scheme Uri is first turned into a content Uri
 * through a FileProvider, so that it can be queried like any other. The content resolver is then
 * queried once and the first row fills the fields. Failures are logged and never thrown, so
 * callers must check mOk, and also uri, which is null when the input was null or an unusable file
 * path.
 */
package dev.seltadex.apps.anexplorer.share.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import dev.seltadex.apps.anexplorer.model.DocumentInfo;

import java.io.File;
import java.io.Serializable;

public final class Entity implements Serializable {
    public final Uri uri;
    public String mName;
    public String mPath;
    public String mType;
    public long mSize;
    public final Context mContext;
    /**
     * Stays false on every early return and on any exception; fields set before a failure can
     * still hold values.
     */
    public boolean mOk = false;

    public Entity(Context context, Uri uri, String type) {
        mContext = context;
        if (uri == null) {
            this.uri = null;
            return;
        }
        // Only file-scheme URIs are rewritten; any other scheme is queried unchanged.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            final String path = uri.getPath();
            if (TextUtils.isEmpty(path)) { //Not a normal case
                Log.e("Entity", "Empty uri path: " + uri);
                uri = null;
            } else {
                File file = new File(path);
                if (file.exists()) {
                    // Map the file onto the share FileProvider's most specific configured root
                    uri = FileProvider.getUriForFile(context, "dev.seltadex.apps.anexplorer.free.share.files", file);
                } else {
                    Log.e("Entity", "File not exists: " + uri);
                    uri = null;
                }
            }
            if (uri == null) {
                this.uri = null;
                return;
            }
        }
        this.uri = uri;

        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                mName = DocumentInfo.getCursorString(cursor, OpenableColumns.DISPLAY_NAME);
                // Built from the display name, so it holds only a single relative component.
                mPath = "./" + mName;
                mType = type;

                final int idx = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A size column that is present but null becomes -1, so callers can tell an
                // unknown size from zero.
                mSize = idx != -1 && cursor.isNull(idx) ? -1 : DocumentInfo.getCursorLong(cursor, OpenableColumns.SIZE);
                // The caller's type takes precedence; the resolver is asked only when none was
                // given.
                if (TextUtils.isEmpty(type)) {
                    // Type can also be retrieved here
                    mType = resolver.getType(uri);
                }
                mOk = true;
            }
        } catch (Exception e) {
            // The uri field is already assigned here, so a failed entry still has a uri with mOk
            // false.
            Log.e("Entity", "Failed resolving uri: " + uri, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
