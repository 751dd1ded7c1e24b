/*
 * Reads the keys of media3 items the media library builds.
 */
package unnamed

import android.net.Uri
import androidx.media3.common.MediaItem

object MediaItemUtils {
    /** The item's playable uri as text, or its media id when it has none. */
    @JvmStatic
    fun getKey(item: MediaItem): String = toUri(item)?.toString() ?: item.mediaId

    @JvmStatic
    fun toUri(item: MediaItem): Uri? = item.localConfiguration?.uri ?: item.requestMetadata.mediaUri

    /** The file path kept in the item's extras ("_data"), or "" when it has none. */
    @JvmStatic
    fun getPath(item: MediaItem): String = item.mediaMetadata.extras?.getString("_data") ?: ""

    /** The modification time kept in the item's extras ("date_modified"), or 0. */
    @JvmStatic
    fun getDateModified(item: MediaItem): Long = item.mediaMetadata.extras?.getLong("date_modified") ?: 0L
}
