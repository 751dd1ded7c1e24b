/*
 * A root of one of the app's document providers (local storage, USB, network, cloud, extra
 * folders): the row that DocumentsContract.Root columns describe, plus the app's own path, type,
 * details and icon. Built from a roots cursor (fromCursor / fromUri) or field by field by clients
 * that read roots from elsewhere (Device Connect, web server).
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import dev.seltadex.apps.anexplorer.free.R;

public class RootInfo implements android.os.Parcelable {
    public static final String EXTERNAL_STORAGE_AUTHORITY = "dev.seltadex.apps.anexplorer.free.externalstorage.documents";
    public static final String USB_STORAGE_AUTHORITY = "dev.seltadex.apps.anexplorer.free.usbstorage.documents";
    public static final String EXTRA_AUTHORITY = "dev.seltadex.apps.anexplorer.free.extra.documents";
    public static final String MEDIA_AUTHORITY = "dev.seltadex.apps.anexplorer.free.media.documents";

    public String authority;
    public String rootId;
    public String documentId;
    public String title;
    public String summary;
    public String details;
    public String path;
    public String rootType;
    public String mimeTypes;
    public int flags;
    public int icon;
    public long availableBytes = -1;
    public long totalBytes = -1;
    /** Used as the shortcut id when the root has no id of its own. */
    public String fallbackId;

    /** The string resource of the root's title, for roots whose title is one of the app's own texts (0 when none). */
    public int titleRes;

    public RootInfo() {
    }

    /** Reads the root row the cursor is on; path, type and details are the app's own columns. */
    public static RootInfo fromCursor(String authority, Cursor cursor) {
        RootInfo root = new RootInfo();
        root.authority = authority;
        root.rootId = DocumentInfo.getCursorString(cursor, DocumentsContract.Root.COLUMN_ROOT_ID);
        root.documentId = DocumentInfo.getCursorString(cursor, DocumentsContract.Root.COLUMN_DOCUMENT_ID);
        root.title = DocumentInfo.getCursorString(cursor, DocumentsContract.Root.COLUMN_TITLE);
        root.summary = DocumentInfo.getCursorString(cursor, DocumentsContract.Root.COLUMN_SUMMARY);
        root.mimeTypes = DocumentInfo.getCursorString(cursor, DocumentsContract.Root.COLUMN_MIME_TYPES);
        root.flags = DocumentInfo.getCursorInt(cursor, DocumentsContract.Root.COLUMN_FLAGS);
        root.icon = DocumentInfo.getCursorInt(cursor, DocumentsContract.Root.COLUMN_ICON);
        root.availableBytes = DocumentInfo.getCursorLong(cursor, DocumentsContract.Root.COLUMN_AVAILABLE_BYTES);
        root.totalBytes = DocumentInfo.getCursorLong(cursor, "capacity_bytes");
        root.path = DocumentInfo.getCursorString(cursor, "path");
        root.rootType = DocumentInfo.getCursorString(cursor, "root_type");
        root.details = DocumentInfo.getCursorString(cursor, "details");
        root.fallbackId = authority + "/" + root.rootId;
        return root;
    }

    /** Finds the root a root Uri (content://authority/root/ID) names; null when no row matches. */
    public static RootInfo fromUri(ContentResolver resolver, Uri uri) {
        String authority = uri.getAuthority();
        String rootId = DocumentsContract.getRootId(uri);
        Cursor cursor = resolver.query(DocumentsContract.buildRootsUri(authority), null, (android.os.Bundle) null, null);
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                RootInfo root = fromCursor(authority, cursor);
                if (rootId != null && rootId.equals(root.rootId)) {
                    return root;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** A root of the local storage provider (internal storage or an SD card). */
    public boolean isStorageRoot() {
        return EXTERNAL_STORAGE_AUTHORITY.equals(authority);
    }

    /** The primary shared storage of a device (rootId "primary"), as Device Connect picks from /api/roots. */
    public boolean isPrimary() {
        return "primary".equals(rootId);
    }

    public boolean isStorage() {
        return isStorageRoot() || USB_STORAGE_AUTHORITY.equals(authority);
    }

    public boolean isImageRoot() {
        return MEDIA_AUTHORITY.equals(authority) && "images_root".equals(rootId);
    }

    public boolean isVideoRoot() {
        return MEDIA_AUTHORITY.equals(authority) && "videos_root".equals(rootId);
    }

    public boolean isAudioRoot() {
        return MEDIA_AUTHORITY.equals(authority) && "audio_root".equals(rootId);
    }

    /** The icon the provider gave, or the app's folder icon. */
    public int getIcon() {
        return icon != 0 ? icon : resolveIcon();
    }

    public int resolveIcon() {
        return R.drawable.ic_root_folder;
    }

    public int getIconRes() {
        return getIcon();
    }

    public int getIconColor(Context context) {
        return context.getColor(R.color.item_root);
    }

    @Override
    public String toString() {
        return "Root{authority=" + authority + ", rootId=" + rootId + ", title=" + title + "}";
    }

    /** A root of the media provider (images, videos, audio). */
    public boolean isMedia() {
        return MEDIA_AUTHORITY.equals(authority);
    }

    /** The recent documents root. */
    public boolean isRecents() {
        return "dev.seltadex.apps.anexplorer.free.recents".equals(authority);
    }

    /** A root with no folder of its own on the device (its documents are gathered). */
    public boolean isVirtual() {
        return path == null || path.isEmpty();
    }

    // ---- Parcelable: a root travels in intents (the sending notification's stop action) ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int parcelFlags) {
        dest.writeString(authority);
        dest.writeString(rootId);
        dest.writeString(documentId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(details);
        dest.writeString(path);
        dest.writeString(rootType);
        dest.writeString(mimeTypes);
        dest.writeInt(flags);
        dest.writeInt(icon);
        dest.writeLong(availableBytes);
        dest.writeLong(totalBytes);
        dest.writeString(fallbackId);
        dest.writeInt(titleRes);
    }

    public static final android.os.Parcelable.Creator<RootInfo> CREATOR = new android.os.Parcelable.Creator<RootInfo>() {
        @Override
        public RootInfo createFromParcel(android.os.Parcel in) {
            RootInfo root = new RootInfo();
            root.authority = in.readString();
            root.rootId = in.readString();
            root.documentId = in.readString();
            root.title = in.readString();
            root.summary = in.readString();
            root.details = in.readString();
            root.path = in.readString();
            root.rootType = in.readString();
            root.mimeTypes = in.readString();
            root.flags = in.readInt();
            root.icon = in.readInt();
            root.availableBytes = in.readLong();
            root.totalBytes = in.readLong();
            root.fallbackId = in.readString();
            root.titleRes = in.readInt();
            return root;
        }

        @Override
        public RootInfo[] newArray(int size) {
            return new RootInfo[size];
        }
    };
}
