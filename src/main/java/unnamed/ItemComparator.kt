/*
 * Orders the media library's lists. Mode 0: files, newest first. Mode 1: media folders by name.
 * Mode 3: items by title. Anything else compares by its text.
 */
package unnamed

import androidx.media3.common.MediaItem
import java.io.File

class ItemComparator(private val mode: Int = 0) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when {
        a is File && b is File -> b.lastModified().compareTo(a.lastModified())
        a is MediaFolder && b is MediaFolder -> a.name.compareTo(b.name, ignoreCase = true)
        a is MediaItem && b is MediaItem ->
            a.mediaMetadata.title.toString().compareTo(b.mediaMetadata.title.toString(), ignoreCase = true)
        else -> a.toString().compareTo(b.toString())
    }
}
