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
}
