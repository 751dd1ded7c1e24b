/*
 * Builds the folder list for a media root. The root id selects one, or for media_root all three,
 * MediaStore categories. Each category's folders are collected concurrently, and up to the limit
 * of them per category become items with a count summary and a thumbnail. A browse event is logged
 * when analytics is available, and an empty result falls back to other item lists.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager
import dev.seltadex.apps.anexplorer.free.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class RootMediaLoader(
    private val rootId: String,
    private val mediaStore: MediaStoreHelper,
    limit: Int
) {
    /**
     * Stored as a Short, so a constructor value outside -32768..32767 wraps. For example, 40000
     * becomes -25536, which the check below then treats as no limit.
     */
    private val limit: Short = limit.toShort()

    suspend fun load(scope: CoroutineScope): List<ItemData> {
        val categories = mutableListOf<RootSource>()
        // An unknown rootId adds no category, so items stays empty and the fallback below is
        // returned.
        when (rootId) {
            "video_root" -> categories += RootSource(
                MediaStoreHelper.videosUri,
                "video_",
                "video",
                35
            )

            "image_root" -> categories += RootSource(
                MediaStoreHelper.imagesUri,
                "image_",
                "image",
                20
            )

            "audio_root" -> categories += RootSource(
                MediaStoreHelper.audioUri,
                "audio_",
                "audio",
                21
            )

            "media_root" -> {
                // Categories are added here in the order audio, video, image, but the final sort
                // decides the display order.
                categories += RootSource(
                    MediaStoreHelper.audioUri,
                    "audio_",
                    "audio",
                    21
                )

                categories += RootSource(
                    MediaStoreHelper.videosUri,
                    "video_",
                    "video",
                    35
                )

                categories += RootSource(
                    MediaStoreHelper.imagesUri,
                    "image_",
                    "image",
                    20
                )
            }
        }
        // Load the folders of every category in parallel, then wait for each in order.
        val tasks = categories.map { category ->
            scope.async {
                // The result of await is discarded, and each RootSource's folders map is read
                // afterwards. So every task must finish before the loop below starts.
                mediaStore.collectFolders(category)
            }
        }
        for (task in tasks) {
            task.await()
        }
        val items = mutableListOf<ItemData>()
        categories.forEach { rootSource ->
            var folders = rootSource.folders.values.sortedWith(ItemComparator(1)).drop(0)
            // A negative limit means no limit.
            if (limit >= 0) {
                // The limit applies per category. With limit 5 and 8 folders, the first five in
                // ItemComparator(1) order are kept.
                folders = folders.take(limit.toInt())
            }
            folders.forEach { folder ->
                val id = "media_${rootSource.prefix}:${folder.path}"
                val summary = mediaStore.context.resources.getQuantityString(
                    R.plurals.queue_count,
                    folder.itemCount,
                    folder.itemCount
                )
                // A folder with no thumbnail gets a generic URI for its type, such as
                // "video_folder" for the video category.
                val thumbnailUri = if (folder.thumbnailUri == Uri.EMPTY) {
                    MediaHelper.buildMediaUri(0, "${rootSource.type}_folder")
                } else {
                    folder.thumbnailUri
                }

                items += MediaSamplesKt.buildItem(
                    id,
                    folder.name,
                    summary,
                    rootSource.iconRes,
                    folder.dateModified,
                    thumbnailUri,
                    null,
                    0
                )
            }
        }
        // "image_root" becomes "image", giving the event "browse_media_image". "media_root" gives
        // "browse_media_media".
        val key = rootId.removeSuffix("_root")
        // The event is logged only when both holder fields are set, whether or not any items were
        // found.
        run {
            val eventName = "browse_media_$key"
            AnalyticsManager.logEvent(Bundle(), eventName)
        }
        // An empty audio root gets sample items. Every other root, including unknown ids, gets the
        // home root list.
        if (items.isEmpty()) {
            return if (rootId == "audio_root") {
                MediaSamplesKt.getAudioSampleItems()
            } else {
                listOf(mediaStore.getHomeRoot())
            }
        }
        return items.sortedWith(ItemComparator(3))
    }
}

/** An item of the media library tree. */
typealias ItemData = androidx.media3.common.MediaItem

/** One media folder found by collectFolders: its path, name, item count, newest item's thumbnail and date. */
class MediaFolder(val path: String, val name: String) {
    var itemCount = 0
    var thumbnailUri: Uri = Uri.EMPTY
    var dateModified = 0L
}

/** One MediaStore category a media root lists: its collection, id prefix, type name, media type, and the folders collected from it. */
class RootSource(val uri: Uri, val prefix: String, val type: String, val iconRes: Int) {
    val folders = LinkedHashMap<String, MediaFolder>()
}
