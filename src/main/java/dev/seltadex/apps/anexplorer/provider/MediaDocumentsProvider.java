/*
 * Document ids of the app's media documents provider (authority ...free.media.documents): a media
 * key and a MediaStore row id, "key:id".
 */
package dev.seltadex.apps.anexplorer.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaDocumentsProvider {
    private MediaDocumentsProvider() {
    }

    public static String buildDocumentId(long rowId, String mediaKey) {
        return mediaKey + ":" + rowId;
    }

    /**
     * The MediaStore uri of a platform media document id such as "image:12", "video:3" or
     * "audio:7".
     */
    public static Uri getMediaStoreUri(String documentId) {
        int split = documentId.indexOf(':');
        String type = split < 0 ? documentId : documentId.substring(0, split);
        Uri base;
        if (type.startsWith("image")) {
            base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("video")) {
            base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("audio")) {
            base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            base = MediaStore.Files.getContentUri("external");
        }
        if (split < 0) {
            return base;
        }
        return ContentUris.withAppendedId(base, Long.parseLong(documentId.substring(split + 1)));
    }
}
