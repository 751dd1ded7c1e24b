/*
 * Builds the tree of browsable and playable media items that a Media3 session serves, using
 * MediaStore queries, storage roots and document uris. Browse requests enter through loadChildren,
 * which dispatches on the prefixed id ("recent_root", "media_…", "root_…", "storage_…" and the
 * like) to the root builders and loaders. searchRoot and loadRecentOrForYou query MediaStore
 * directly through queryMediaStore and the resolver's queryAll. Playback resumption works the
 * other way: loadPageAround looks an item up by id, derives its parent id, reloads that parent
 * through loadChildren and finds the item's position in it. Resolved uri lookups are memoized in
 * documentCache, keyed by the normalized uri string.
 */
package unnamed

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import android.provider.DocumentsContract
import android.util.LruCache
import dev.seltadex.apps.anexplorer.AppPaymentFlavourExtended
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager
import androidx.media3.session.MediaSession
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.free.R
import dev.seltadex.apps.anexplorer.setting.SettingsActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Holds one resolver and a set of lazily built flags for a single Context; documentCache lives as
 * long as the instance, so uri lookups only hit the cache when the same instance is reused.
 */
class MediaStoreHelper(val context: Context) {

    companion object {
        /**
         * Collection uris, read once when the companion is first used; queryMediaById and the root
         * queries choose among them by the "audio_", "image_" and "video_" prefixes.
         */
        @JvmField
        val imagesUri: Uri = MediaHelper.imagesUri()
        @JvmField
        val videosUri: Uri = MediaHelper.videosUri()
        @JvmField
        val audioUri: Uri = MediaHelper.audioUri()

        /**
         * Column lists for the MediaStore queries, each used with its own collection uri; the
         * image and video lists share their first six columns, and video adds duration and
         * resolution.
         */
        val imageProjection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE
        )

        val videoProjection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION
        )

        /**
         * Chosen once from RomUtils.useDisplayNameColumn; it is both the second audio column and
         * the column that searchRoot matches and sorts audio by, so those two always agree.
         */
        val titleColumn = if (RomUtils.useDisplayNameColumn())
            MediaStore.Audio.Media.DISPLAY_NAME
        else
            MediaStore.Audio.Media.TITLE

        val audioProjection = arrayOf(
            MediaStore.Audio.Media._ID,
            titleColumn,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST
        )

        val titleProjection = arrayOf(
            BaseColumns._ID,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE
        )

        /**
         * Maps the kind prefix found before the ':' of a "media_" id to a mime wildcard;
         * loadChildren uses the "audio_" entry when the id has no kind, and getValue throws for a
         * kind that is not listed here.
         */
        val mimePrefixMap = mapOf(
            "audio_" to "audio/*",
            "video_" to "video/*",
            "image_" to "image/*"
        )

        val mediaMimeTypes = arrayOf("audio/*", "video/*", "image/*")

        /**
         * Extras carrying the browse content-style hint, with 1 for list items and 2 for grid
         * items; loadRoots gives storage and playlist roots the grid style, while the fixed media
         * nodes and folder roots use the list style.
         */
        @JvmField
        val listStyleBundle = Bundle().apply {
            putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 1)
        }
        @JvmField
        val gridStyleBundle = Bundle().apply {
            putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 2)
        }

        /** Strips the prefix and splits the rest at the first ':' into (key, value). */
        @JvmStatic
        fun splitKeyValue(part: String, sep: String): Pair<String?, String> {
            val values = part.removePrefix(sep).split(":", limit = 2)
            // An empty key becomes null so callers can supply a default, e.g. "media_:/a" gives
            // (null, "/a"); text with no ':' gives (text, "") because there is then no value part.
            val first = values.getOrNull(0)?.takeIf { it.isNotEmpty() }
            val second = values.getOrNull(1)?.takeIf { it.isNotEmpty() } ?: ""
            return first to second
        }

        /** Decodes the document path of a "storage_" id; other ids are returned unchanged. */
        @JvmStatic
        fun decodeDocumentPath(rawPath: String): String {
            try {
                // Only storage ids that carry a ':' hold a uri; every other id falls through to
                // the unchanged return.
                if (rawPath.startsWith("storage_") && rawPath.contains(":")) {
                    val (_, value) = splitKeyValue(rawPath, "storage_")
                    val url = value
                    val uri = Uri.parse(url)
                    val idx = url.indexOf("/document/")
                    if (idx != -1) {
                        return Uri.decode(url.substring(idx + "/document/".length))
                    }
                    // Without a "/document/" segment, the last path segment is decoded instead.
                    val lastPathSegment = uri.lastPathSegment
                    if (lastPathSegment != null) {
                        return Uri.decode(lastPathSegment)
                    }
                }
            } catch (e: Exception) {
            }
            // Reached for non-storage ids, for uris with no usable segment, and after any
            // exception above, so callers comparing ids always get a string back.
            return rawPath
        }
    }

    val contentResolver: ContentResolver = context.contentResolver
    /**
     * Root catalogue from DocumentsApplication; loadRoots, loadHomeChildren and the media node
     * builders all read their RootInfo lists from it.
     */
    val storageRoots: StorageRoot = DocumentsApplication.rootsProvider()

    /**
     * Created on first use; only getDocumentForUri reads it, and it only receives non-null items
     * through cacheDocument.
     */
    val documentCache by lazy { LruCache<String, MediaItem>(200) }

    /**
     * Device flags, each evaluated on first read and then fixed for the life of this instance;
     * showEmptySection and showSampleMedia decide what loadRecentOrForYou returns when MediaStore
     * has nothing.
     */
    val showEmptySection by lazy { DeviceUtils.isAutomotive(context) }
    val showSampleMedia by lazy { DeviceUtils.isDemoDevice(context) }
    val isTelevision by lazy { DeviceUtils.isTelevision(context) }
    val browseExtras by lazy { Bundle() }

    // =========================================================================
    // Document Resolution
    // =========================================================================

    /** Resolves queue items: items with a media id are enriched, the rest are searched by their query. */
    suspend fun resolveDocuments(docUris: List<MediaItem>): List<MediaItem> {
        // Output follows the input order, and each input item may yield zero, one or many results.
        val results = mutableListOf<MediaItem>()
        for (doc in docUris) {
            if (doc.mediaId.isNotEmpty()) {
                // An item whose id no longer resolves, or resolves to an item without a uri, is
                // dropped rather than kept unenriched.
                enrichDocument(doc)?.let { results.add(it) }
            } else {
                // Items with neither a media id nor a search query are skipped.
                val searchQuery = doc.requestMetadata.searchQuery ?: continue
                // The search runs on Dispatchers.IO, and its results take the place of the query
                // item.
                results.addAll(withContext(Dispatchers.IO) {
                    searchMedia(searchQuery, 0, 500)
                })
            }
        }
        return results
    }

    /** Searches the audio, image or video root by name. */
    suspend fun searchRoot(rootDocumentId: String, query: String, signal: CancellationSignal?): List<MediaItem> {
        // The query is lowercased and wrapped in '%' so that each LIKE matches it anywhere in the
        // column; e.g. "Beat" becomes "%beat%".
        val queryLower = query.lowercase()
        // Only the three media roots are searchable and any other id returns an empty list. Audio
        // matches title, artist or album, so the pattern is passed three times for the three
        // placeholders, and the -1 limit and the signal go straight to queryMediaStore.
        return when (rootDocumentId) {
            "video_root" ->
                queryMediaStore(
                    videosUri, videoProjection,
                    "${MediaStore.Video.Media.DISPLAY_NAME} LIKE ?", arrayOf("%$queryLower%"), "${MediaStore.Video.Media.DISPLAY_NAME} ASC", -1, signal
                ) { cursor -> MediaSamplesKt.videoFromCursor(cursor) }
            "image_root" ->
                queryMediaStore(
                    imagesUri, imageProjection,
                    "${MediaStore.Images.Media.DISPLAY_NAME} LIKE ?", arrayOf("%$queryLower%"), "${MediaStore.Images.Media.DISPLAY_NAME} ASC", -1, signal
                ) { cursor -> MediaSamplesKt.imageFromCursor(cursor) }
            "audio_root" ->
                queryMediaStore(
                    audioUri, audioProjection,
                    "$titleColumn LIKE ? OR ${MediaStore.Audio.Media.ARTIST} LIKE ? OR ${MediaStore.Audio.Media.ALBUM} LIKE ?",
                    arrayOf("%${queryLower}%", "%${queryLower}%", "%${queryLower}%"),
                    "$titleColumn ASC", -1, signal
                ) { cursor -> MediaSamplesKt.audioFromCursor(cursor) }
            else ->
                emptyList()
        }
    }

    /**
     * Loads child items for a root (or sub-folder).
     * @param rootDocumentId prefixed id like "root_X", "media_audio_X", or "storage_X"
     * @param includeTimeStamp include timestamp headers for local files
     * @param pageSize items per page
     */
    suspend fun loadChildren(parentId: MediaItemSource, rootDocumentId: String, includeTimeStamp: Boolean = true, pageSize: Int = 500): List<MediaItem> {
        Log.i("MediaStoreHelper", "Loading children for $rootDocumentId (page 0, size $pageSize)")
        // Fixed root ids are matched first. "root" yields only the Home node, "playlist_root" runs
        // playlistsSuspend on Dispatchers.Main, and "recent_root" and "for_you_root" ask for 20
        // items whatever pageSize is.
        return when (rootDocumentId) {
            "recent_root" -> loadRecentOrForYou(20, false)
            "video_root" -> loadMediaRoot(rootDocumentId, pageSize)
            "image_root" -> loadMediaRoot(rootDocumentId, pageSize)
            "root" -> listOf(getHomeRoot())
            "playlist_root" -> withContext(Dispatchers.Main) { playlistsSuspend(parentId) }
            "for_you_root" -> loadRecentOrForYou(20, true)
            "audio_root" -> loadMediaRoot(rootDocumentId, pageSize)
            "media_root" -> loadMediaRoot(rootDocumentId, pageSize)
            "home_root" -> loadHomeChildren(parentId)
            else -> when {
                rootDocumentId.startsWith("media_") -> {
                    val (key, value) = splitKeyValue(rootDocumentId, "media_")
                    val mimeType = mimePrefixMap.getValue(key ?: "audio_")
                    withContext(Dispatchers.IO) { queryByMediaSuspend(value, mimeType, pageSize) }
                }
                rootDocumentId.startsWith("root_") -> {
                    // Everything after "root_" is the root id, which buildRootDocument put there.
                    val id = rootDocumentId.removePrefix("root_")
                    withContext(Dispatchers.IO) { rootSuspend(id) }
                }
                rootDocumentId.startsWith("storage_") -> {
                    val (key, rawPath) = splitKeyValue(rootDocumentId, "storage_")
                    val storageId = (key ?: "").removeSuffix("_")
                    run {
                        val eventName = "browse_media_$storageId"
                        AnalyticsManager.logEvent(Bundle(), eventName)
                    }
                    withContext(Dispatchers.IO) { storageSuspend("", rawPath, pageSize, includeTimeStamp) }
                }
                else -> {
                    // Ids with no known prefix are split with an empty separator, so "audio_:/x"
                    // is handled like "media_audio_:/x".
                    val (key, value) = splitKeyValue(rootDocumentId, "")
                    val mimeType = mimePrefixMap.getValue(key ?: "audio_")
                    withContext(Dispatchers.IO) { queryByMediaSuspend(value, mimeType, pageSize) }
                }
            }
        }
    }

    // =========================================================================
    // Document Factories & Metadata Creation
    // =========================================================================

    /** Caches an item keyed by its id. */
    fun cacheDocument(mediaId: String, doc: MediaItem?) {
        // Null items are never stored, so a failed lookup is tried again on the next request
        // rather than remembered.
        if (doc == null) return
        documentCache.put(mediaId, doc)
    }

    /**
     * General fallback for the other lookups: the item is built from the uri and its resolved
     * display name.
     */
    fun documentFromUri(documentUri: Uri): MediaItem? {
        val name = MediaHelper.getDisplayName(documentUri)
        return MediaSamplesKt.itemFromUri(context, documentUri, name, browseExtras)
    }

    /** Builds an item for a local file. */
    fun fileToDocument(file: File): MediaItem? {
        // Builds the item from the file uri and the file's own name; if that throws, it retries
        // through documentFromUri, which resolves a display name instead.
        return try {
            val uri = Uri.fromFile(file)
            MediaSamplesKt.itemFromUri(context, uri, file.name, browseExtras)
        } catch (e: Exception) {
            documentFromUri(Uri.fromFile(file))
        }
    }

    fun buildSectionHeaders(): List<MediaItem> {
        // Only automotive devices get a placeholder here: one header item with id
        // "section_header_" and empty metadata. Every other device gets an empty list.
        return if (showEmptySection) {
            val metadata = MediaMetadata.Builder().setTitle("").build()
            listOf(MediaItem.Builder().setMediaId("section_header_").setMediaMetadata(metadata).build())
        } else
            emptyList()
    }

    /** Merges a queue item with the metadata and the source uri of its document. */
    suspend fun enrichDocument(doc: MediaItem): MediaItem? {
        val mediaId = doc.mediaId
        // The lookup runs on Dispatchers.IO; an unknown id, or a found item without a uri, makes
        // the whole result null.
        val document = withContext(Dispatchers.IO) { queryByIdSuspend(mediaId) } ?: return null
        val sourceUri = document.localConfiguration?.uri ?: return null

        // The document's metadata is the base, and populate copies over the fields set on the
        // queue item's metadata, so values the caller already had win and the document fills in
        // the rest.
        val enrichedMetadata = document.mediaMetadata.buildUpon().populate(doc.mediaMetadata).build()

        // The queue item's id and request data are kept; only its metadata and its playback uri
        // change.
        return doc.buildUpon()
            .setMediaMetadata(enrichedMetadata)
            .setUri(sourceUri)
            .build()
    }

    /** Resolves the parent folder id of a media item, or the fallback. */
    fun resolveParentFolderId(doc: MediaItem, id: String, fallback: String): String {
        // The path is taken from the item itself first; MediaStore is queried again by numeric id
        // only when that path is empty.
        var parentPath = MediaItemUtils.getPath(doc)
        if (parentPath.isEmpty()) {
            val docId: String = doc.mediaId
            // Example: id "audio_42" with prefix "audio_" gives 42L; an id without the prefix
            // stays whole, fails toLongOrNull and skips the query.
            val queryId = docId.substringAfter(id, docId).toLongOrNull()
            if (queryId != null) {
                val fetchedDoc = queryMediaById(queryId, id)
                parentPath = if (fetchedDoc != null) MediaItemUtils.getPath(fetchedDoc) else ""
            }
        }
        if (parentPath.isNotEmpty()) {
            // Example: "/sdcard/Music/a.mp3" gives parent "/sdcard/Music", which is joined with
            // "media_" and the prefix into a folder key; a path with no parent leads to the
            // fallback.
            val parentFile = File(parentPath).parent
            if (parentFile != null) {
                return "media_" + id + ":" + parentFile
            }
        }
        return fallback
    }

    /** Returns the summary shown under a root. */
    fun getRootDocId(root: RootInfo?): String {
        // Storage roots get their text from StorageRoot.getSummary, other roots use their own
        // summary, and a null root gives an empty string.
        if (root != null && root.isStorage()) {
            return StorageRoot.getSummary(context, root)
        }
        return root?.summary ?: ""
    }

    // =========================================================================
    // Browsable Root Builders
    // =========================================================================

    /** Builds the browsable item for a root with its title, subtitle and icon. */
    fun buildRootDocument(root: RootInfo, extras: Bundle): MediaItem {
        // The id is "root_" plus the root id; loadChildren strips that prefix off again before
        // calling rootSuspend.
        val mediaId = "root_" + root.rootId
        val title = root.title
        val subtitle = getRootDocId(root)
        // An icon of 0 means no icon was set, so resolveIcon picks one; a key missing from the
        // icon map falls back to "storage_default_folder".
        val iconKey = if (root.icon != 0) root.icon else root.resolveIcon()
        val iconResource = (MediaHelper.docIconMap.value as Map<*, *>)[iconKey] as String? ?: "storage_default_folder"
        return MediaSamplesKt.buildItem(mediaId, title, subtitle, 20, 0L, MediaHelper.buildMediaUri(0L, iconResource), extras, 0)
    }

    /** Builds the Audio root node. */
    fun getAudioRoot(): MediaItem {
        val title = context.getString(R.string.root_audio)
        val key = "dev.seltadex.apps.anexplorer.free.media.documents"
        // The subtitle comes from the media-documents root of the audio kind; if no such root is
        // found, find returns null and the subtitle is empty.
        val rootInfo = storageRoots.rootsByAuthority.get(key)?.find { it.isAudioRoot() }
        val subtitle = getRootDocId(rootInfo)
        return MediaSamplesKt.buildItem(
            "audio_root", title, subtitle, 20, 0L,
            MediaHelper.buildMediaUri(0L, "audio_folder"), listStyleBundle
        , 0)
    }

    /** Builds the Home root node. */
    fun getHomeRoot(): MediaItem {
        val title = context.getString(R.string.name)
        return MediaSamplesKt.buildItem(
            "home_root", title, null, 20, 0L,
            MediaHelper.buildMediaUri(0L, "home_folder"), listStyleBundle
        , 0)
    }

    /** Builds the Images root node. */
    fun getImagesRoot(): MediaItem {
        val title = context.getString(R.string.root_images)
        val key = "dev.seltadex.apps.anexplorer.free.media.documents"
        // Same lookup as the Audio node, matched on the images kind; the Videos node below does
        // the same for videos.
        val rootInfo = storageRoots.rootsByAuthority.get(key)?.find { it.isImageRoot() }
        val subtitle = getRootDocId(rootInfo)
        return MediaSamplesKt.buildItem(
            "image_root", title, subtitle, 20, 0L,
            MediaHelper.buildMediaUri(0L, "image_folder"), listStyleBundle
        , 0)
    }

    /** Builds the Playlists root node. */
    fun getPlaylistRoot(size: Int, extras: Bundle): MediaItem {
        val title = context.getString(R.string.root_playlist)
        // The subtitle is the queue_count plural string for size.
        val subtitle = context.resources.getQuantityString(R.plurals.queue_count, size, size)
        return MediaSamplesKt.buildItem(
            "playlist_root", title, subtitle, 20, 0L,
            MediaHelper.buildMediaUri(0L, "playlist_folder"), extras
        , 0)
    }

    /** Builds the Recent root node. */
    fun getRecentRoot(): MediaItem {
        val title = context.getString(R.string.root_recent)
        return MediaSamplesKt.buildItem(
            "recent_root", title, null, 20, 0L,
            MediaHelper.buildMediaUri(0L, "recent_folder"), listStyleBundle
        , 0)
    }

    /** Builds the Videos root node. */
    fun getVideosRoot(): MediaItem {
        val title = context.getString(R.string.root_videos)
        val key = "dev.seltadex.apps.anexplorer.free.media.documents"
        val rootInfo = storageRoots.rootsByAuthority.get(key)?.find { it.isVideoRoot() }
        val subtitle = getRootDocId(rootInfo)
        return MediaSamplesKt.buildItem(
            "video_root", title, subtitle, 20, 0L,
            MediaHelper.buildMediaUri(0L, "video_folder"), listStyleBundle
        , 0)
    }

    // =========================================================================
    // Load Roots
    // =========================================================================

    suspend fun loadRoots(process: MediaItemSource): List<MediaItem> {
        // Collects storage, download, tools, network and cloud roots in a fixed order, then adds
        // the playlist root, then bookmark and folder roots.
        val browsableRoots = mutableListOf<MediaItem>()
        val rootList = mutableListOf<RootInfo>()

        // The primary storage goes first and is removed from the secondary list, so it is not
        // listed twice when that list also holds it.
        val primaryStorage = storageRoots.getPrimaryRoot()
        val secondaryStorages = storageRoots.getStorageRoots(false)
        if (primaryStorage != null) {
            rootList.add(primaryStorage)
            secondaryStorages.remove(primaryStorage)
        }

        // The download root is added only when no purchase is recorded.
        if (!AppPaymentFlavourExtended.isPurchased()) {
            storageRoots.getDownloadsRoot()?.let { rootList.add(it) }
        }
        // refresh() runs before "show_tools" is read, only on devices that support tools, and the
        // tools root is added only when that setting is true.
        if (DeviceUtils.supportsTools()) {
            StorageRoot.reload()
            if (DocumentUris.getBoolean("show_tools", false)) {
                storageRoots.getToolsRoot()?.let { rootList.add(it) }
            }
        }
        // Appended after the primary, download and tools roots: the remaining storage, then
        // network, then cloud.
        rootList.addAll(secondaryStorages)
        rootList.addAll(storageRoots.getNetworkRoots())
        rootList.addAll(storageRoots.getCloudRoots())

        val extras = gridStyleBundle
        for (root in rootList) {
            // Roots without a title are not listed
            if (!TextUtils.isEmpty(root.title)) {
                browsableRoots.add(buildRootDocument(root, extras))
            }
        }

        // The playlists are loaded in full on Dispatchers.Main only to count them; the Playlists
        // node appears only when the count is above zero.
        val playlistSize = withContext(Dispatchers.Main) { playlistsSuspend(process) }.size
        if (playlistSize > 0) {
            browsableRoots.add(getPlaylistRoot(playlistSize, extras))
        }

        // Bookmark and folder roots use the list style, unlike the grid style above, and are added
        // only when folders are set to be displayed.
        if (SettingsActivity.Companion.getDisplayFolders()) {
            val paths = mutableListOf<RootInfo>()
            paths.addAll(storageRoots.getBookmarkRoots())
            paths.addAll(storageRoots.getFolderRoots())

            for (root in paths) {
                browsableRoots.add(buildRootDocument(root, listStyleBundle))
            }
        }
        return browsableRoots
    }

    // =========================================================================
    // Playback Resumption
    // =========================================================================

    /**
     * Loads the siblings of an item (or the children of a browsable item)
     * together with the item's position among them.
     */
    suspend fun loadPageAround(
        parentKey: MediaItemSource,
        key: MediaItem,
        focusIndex: Int,
        before: Long
    ): MediaSession.MediaItemsWithStartPosition? {
        // The collection stays empty, and the method returns null, when the id is unknown, when
        // the item carries a search query, or when no parent can be derived.
        var collection: List<MediaItem> = emptyList()
        // focusIndex stays the start index for a browsable item, whose own children are returned;
        // it is replaced only once a parent folder has been reloaded.
        var startIndex = focusIndex

        val keyId = key.mediaId
        val data = withContext(Dispatchers.IO) { queryByIdSuspend(keyId) }
        if (data != null) {
            val rootId = data.mediaId
            // A browsable item is opened as a folder, and its children are loaded without
            // timestamp headers.
            if (data.mediaMetadata.isBrowsable == true) {
                collection = loadChildren(parentKey, rootId, false)
            } else if (data.requestMetadata.searchQuery == null) {
                // Maps the item id to the id of the folder that holds it; the four media roots sit
                // under "root", whose only child is the Home node.
                val parentDocId = when (rootId) {
                    "video_root",
                    "image_root",
                    "audio_root",
                    "media_root" -> "root"
                    else -> when {
                        rootId.startsWith("audio_") -> resolveParentFolderId(data, "audio_", "audio_root")
                        rootId.startsWith("video_") -> resolveParentFolderId(data, "video_", "video_root")
                        rootId.startsWith("image_") -> resolveParentFolderId(data, "image_", "image_root")
                        // Example: "media_audio_:/sdcard/Music/a.mp3" gives the folder
                        // "/sdcard/Music" keyed with "audio_"; a bare file name has no parent and
                        // maps to "media_root".
                        rootId.startsWith("media_") -> {
                            val (miniType, itemId) = splitKeyValue(rootId, "media_")
                            val parentFolder = File(itemId).parent
                            if (parentFolder != null) {
                                "media_" + (miniType ?: "audio_") + ":" + parentFolder
                            } else {
                                "media_root"
                            }
                        }
                        rootId.startsWith("storage_") -> {
                            // The document uri after the storage key is parsed and replaced by its
                            // parent uri, keeping the storage key; a missing key defaults to
                            // "audio_".
                            val (storRoot, docPath) = splitKeyValue(rootId, "storage_")
                            val storageKey = storRoot ?: "audio_"
                            val parentUri = MediaHelper.getParentUri(Uri.parse(docPath))
                            "storage_" + storageKey + ":" + parentUri.toString()
                        }
                        else -> null
                    }
                }

                // Ids that match no prefix give a null parent and an empty result. Otherwise the
                // parent's children are reloaded without timestamps, and only the entry matching
                // the item is enriched with full metadata and a uri.
                if (parentDocId != null) {
                    val children = loadChildren(parentKey, parentDocId, false)
                    collection = children.map { child ->
                        if (child.mediaId == data.mediaId) enrichDocument(child) ?: child else child
                    }

                    // Position of the item; falls back to matching decoded document paths, then to the first item
                    val itemId = data.mediaId
                    var index = collection.indexOfFirst { it.mediaId == itemId }
                    if (index == -1) {
                        val decodedId = decodeDocumentPath(itemId)
                        // Example: an id holding "…document/primary%3AMusic%2Fa.mp3" and one
                        // holding "primary:Music/a.mp3" unencoded both decode to
                        // "primary:Music/a.mp3" and so match.
                        index = collection.indexOfFirst { decodeDocumentPath(it.mediaId) == decodedId }
                        if (index == -1) {
                            index = 0
                        }
                    }
                    startIndex = index
                }
            }
        }
        // before is passed through unchanged as the start position in milliseconds within the item
        // at startIndex.
        if (collection.isNotEmpty()) {
            return MediaSession.MediaItemsWithStartPosition(collection, startIndex, before)
        }
        return null
    }

    // =========================================================================
    // Load Home Children
    // =========================================================================

    suspend fun loadHomeChildren(parentKey: MediaItemSource): MutableList<MediaItem> {
        // Returns the storage roots first, then the Recent, Audio, Videos and Images nodes when
        // media display is on, then the external roots when folder display is on.
        val browsableMedia = mutableListOf<MediaItem>()

        val roots = loadRoots(parentKey)
        if (roots.isNotEmpty()) {
            browsableMedia.addAll(roots)
        }

        if (SettingsActivity.Companion.getDisplayMedia()) {
            val recentsDoc = getRecentRoot()
            browsableMedia.add(recentsDoc)
            val audioDoc = getAudioRoot()
            browsableMedia.add(audioDoc)
            val videoDoc = getVideosRoot()
            browsableMedia.add(videoDoc)
            val imagesDoc = getImagesRoot()
            browsableMedia.add(imagesDoc)
        }

        if (SettingsActivity.Companion.getDisplayFolders()) {
            // Iterates over a copy of the external root list, so the list held by storageRoots is
            // only read here.
            val hiddenExternalCopy = ArrayList(storageRoots.getExternalRoots())
            for (root in hiddenExternalCopy) {
                browsableMedia.add(buildRootDocument(root, listStyleBundle))
            }
        }
        // The home event is logged only when both an app context and an analytics instance are
        // present.
        AnalyticsManager.logEvent(Bundle(), "browse_media_home")
        return browsableMedia
    }

    // =========================================================================
    // Query Helpers
    // =========================================================================

    fun queryMediaById(mediaId: Long, mimeName: String): MediaItem? {
        try {
            // Only the three kind prefixes are accepted; any other prefix returns null before a
            // query is made.
            val mediaUri = when (mimeName) {
                "audio_" -> audioUri
                "image_" -> imagesUri
                "video_" -> videosUri
                else -> return null
            }
            val projection = when (mimeName) {
                "video_" -> videoProjection
                "image_" -> imageProjection
                "audio_" -> audioProjection
                else -> emptyArray()
            }
            // Example: the image collection uri with id 42 becomes that uri with "/42" appended,
            // which is queried for a single row read by fromCursor with the same prefix.
            val uri: Uri = ContentUris.withAppendedId(mediaUri, mediaId)
            return contentResolver.queryOne(uri, projection) { cursor ->
                when (mimeName) {
                    "audio_" -> MediaSamplesKt.audioFromCursor(cursor)
                    "video_" -> MediaSamplesKt.videoFromCursor(cursor)
                    else -> MediaSamplesKt.imageFromCursor(cursor)
                }
            }
        } catch (e: Exception) {
            // Any failure, the query included, is logged and reported as null, so
            // getDocumentForUri falls back to documentFromUri.
            Log.w("MediaStoreHelper", "Media query failed", e)
            return null
        }
    }

    fun getDocumentForUri(sourceUri: Uri): MediaItem? {
        // The normalized uri string is the cache key, so uris that normalize alike share one
        // entry.
        val documentUri = sourceUri.normalizeScheme()
        val cacheKey = documentUri.toString()
        (documentCache.get(cacheKey) as MediaItem?)?.let { return it }

        val doc = when {
            // MediaStore uris are routed by kind: audio when the uri path or mime type says so,
            // then video as judged by UriHelper.isVideo, then image; each falls back to
            // documentFromUri when no row is found.
            MediaHelper.isMediaUri(documentUri) -> {
                val mimeType = MediaHelper.getMimeType(context, documentUri)
                if (documentUri.toString().contains("/audio/") || mimeType.startsWith("audio/"))
                    // parseId reads the trailing numeric segment of the uri as the row id.
                    queryMediaById(ContentUris.parseId(documentUri), "audio_")
                        ?: documentFromUri(documentUri)
                else if (MediaHelper.isVideoUri(documentUri, mimeType))
                    queryMediaById(ContentUris.parseId(documentUri), "video_")
                        ?: documentFromUri(documentUri)
                else if (documentUri.toString().contains("/image/") || mimeType.startsWith("image/"))
                    queryMediaById(ContentUris.parseId(documentUri), "image_")
                        ?: documentFromUri(documentUri)
                else
                    documentFromUri(documentUri)
            }
            documentUri.scheme == "content" -> {
                // Document-provider uris are built directly from their display name; other content
                // uris are first mapped to a local file and used as a file when it exists.
                if (DocumentsContract.isDocumentUri(context, documentUri)) {
                    try {
                        val name = MediaHelper.getDisplayName(documentUri)
                        MediaSamplesKt.itemFromUri(context, documentUri, name, browseExtras)
                    } catch (e: Exception) {
                        documentFromUri(documentUri)
                    }
                } else {
                    val path = MediaHelper.resolveFilePath(documentUri) ?: (documentUri.path ?: "")
                    val file = File(path)
                    if (file.exists()) {
                        fileToDocument(file)
                    } else {
                        try {
                            val name = MediaHelper.getDisplayName(documentUri)
                            MediaSamplesKt.itemFromUri(context, documentUri, name, browseExtras)
                        } catch (e: Exception) {
                            documentFromUri(documentUri)
                        }
                    }
                }
            }
            documentUri.scheme == "file" -> {
                // The path from UriHelper.getPath is tried first; when no file exists there, the
                // raw uri path is used without checking again.
                val path = MediaHelper.resolveFilePath(documentUri) ?: (documentUri.path ?: "")
                val file = File(path)
                if (file.exists()) {
                    fileToDocument(file)
                } else {
                    val docFile = File(documentUri.path ?: "")
                    fileToDocument(docFile)
                }
            }
            else -> {
                documentFromUri(documentUri)
            }
        }

        // Fallback results are cached too; a null result is skipped by cacheDocument.
        cacheDocument(cacheKey, doc)
        return doc
    }

    suspend fun <T> queryMediaStore(
        mediaUri: Uri,
        projection: Array<String>,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        limit: Int,
        cancellationSignal: CancellationSignal?,
        reader: (Cursor) -> T
    ): List<T> {
        // Rows read by reader are copied into a new mutable list; the limit and the cancellation
        // signal are passed straight to queryAll.
        val collection: MutableList<T> = mutableListOf()
        val rows = contentResolver.queryAll(
            mediaUri, projection, selection, selectionArgs,
            sortOrder, limit, cancellationSignal
        ) { cursor -> reader(cursor) }
        collection.addAll(rows)
        return collection
    }

    // =========================================================================
    // Category Loading
    // =========================================================================

    /**
     * Loads all items of a media root.
     * @param mediaId "audio_root", "image_root", "video_root" or "media_root"
     * @param pageSize number of items
     */
    suspend fun loadMediaRoot(mediaId: String, pageSize: Int): List<MediaItem> =
        withContext(Dispatchers.IO) { mediaRootSuspend(mediaId, pageSize) }

    // Recent returns the newest audio, video and images; "For you" returns the newest audio only.
    // With no results, sample items or an empty section header are returned instead.
    suspend fun loadRecentOrForYou(pageSize: Int, isForYou: Boolean): List<MediaItem> {
        val cancellationSignal = CancellationSignal()
        // Each kind is queried newest first by DATE_ADDED, with up to pageSize rows.
        val audioCollection = contentResolver.queryAll(audioUri, audioProjection, null, null, "${MediaStore.Audio.Media.DATE_ADDED} DESC", pageSize, cancellationSignal) { cursor -> MediaSamplesKt.audioFromCursor(cursor) }
        val videoCollection: List<MediaItem>
        val imageCollection: List<MediaItem>
        // "For you" skips the video and image queries entirely.
        if (isForYou) {
            videoCollection = emptyList()
            imageCollection = emptyList()
        } else {
            videoCollection = contentResolver.queryAll(videosUri, videoProjection, null, null, "${MediaStore.Video.Media.DATE_ADDED} DESC", pageSize, cancellationSignal) { cursor -> MediaSamplesKt.videoFromCursor(cursor) }
            imageCollection = contentResolver.queryAll(imagesUri, imageProjection, null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC", pageSize, cancellationSignal) { cursor -> MediaSamplesKt.imageFromCursor(cursor) }
        }

        val rootId = if (isForYou) "foryou" else "recent"
        run {
            val eventName = "browse_media_$rootId"
            AnalyticsManager.logEvent(Bundle(), eventName)
        }

        // Items are joined as audio, then video, then image; this order only decides ties in the
        // later sort, since sortedWith is stable.
        val combined = audioCollection + videoCollection + imageCollection
        if (combined.isEmpty()) {
            val sampleItems = mutableListOf<MediaItem>()
            // Reading the flag initializes it
            isTelevision
            // Sample items are offered only on demo devices; otherwise, or when there are none,
            // the automotive section header or an empty list is returned.
            if (showSampleMedia) {
                sampleItems.addAll(MediaSamplesKt.getAudioSampleItems())
            }
            if (sampleItems.isEmpty()) {
                return buildSectionHeaders()
            }
            return sampleItems
        }
        // Example: with pageSize 20, up to 60 items are merged, re-sorted by date modified with
        // the newest first, and cut back to 20.
        return combined.sortedWith(compareByDescending { MediaItemUtils.getDateModified(it) }).take(pageSize)
    }

    // =========================================================================
    // Loaders the browse tree dispatches to
    // =========================================================================

    /** Searches audio, then video, then images by name, and keeps pageSize results from page on. */
    suspend fun searchMedia(query: String, page: Int, pageSize: Int): List<MediaItem> {
        val found = searchRoot("audio_root", query, null) + searchRoot("video_root", query, null) +
            searchRoot("image_root", query, null)
        return found.drop(page * pageSize).take(pageSize)
    }

    /** The items queued in the session's player; read on the main thread, where the player lives. */
    fun playlistsSuspend(source: MediaItemSource): List<MediaItem> {
        val player = source.player
        return (0 until player.mediaItemCount).map { player.getMediaItemAt(it) }
    }

    /** The media of one kind directly inside a folder, newest first. */
    suspend fun queryByMediaSuspend(folderPath: String, mimeType: String, pageSize: Int): List<MediaItem> {
        var dir = folderPath
        if (!dir.endsWith(File.separator)) dir += File.separator
        val selection = "${MediaStore.MediaColumns.DATA} LIKE ? AND ${MediaStore.MediaColumns.DATA} NOT LIKE ?"
        val args = arrayOf("$dir%", "$dir%${File.separator}%")
        val order = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
        return when (mimeType) {
            "video/*" -> queryMediaStore(videosUri, videoProjection, selection, args, order, pageSize, null) { MediaSamplesKt.videoFromCursor(it) }
            "image/*" -> queryMediaStore(imagesUri, imageProjection, selection, args, order, pageSize, null) { MediaSamplesKt.imageFromCursor(it) }
            else -> queryMediaStore(audioUri, audioProjection, selection, args, order, pageSize, null) { MediaSamplesKt.audioFromCursor(it) }
        }
    }

    /** The files at the top of a root, found by its id among the storage roots. */
    fun rootSuspend(rootId: String): List<MediaItem> {
        val root = storageRoots.rootsByAuthority.values.flatten().find { it.rootId == rootId }
            ?: storageRoots.getBookmarkRoots().find { it.rootId == rootId }
        val path = root?.path ?: return emptyList()
        return File(path).listFiles().orEmpty().sortedBy { it.name.lowercase() }.mapNotNull { fileToDocument(it) }
    }

    /** The children of a document (tree) uri, or of a local folder path. */
    fun storageSuspend(parentPath: String, rawPath: String, pageSize: Int, includeTimeStamp: Boolean): List<MediaItem> {
        val uri = Uri.parse(parentPath + rawPath)
        if (uri.scheme == null || uri.scheme == "file") {
            val dir = File(uri.path ?: return emptyList())
            return dir.listFiles().orEmpty().sortedBy { it.name.lowercase() }.take(pageSize).mapNotNull { fileToDocument(it) }
        }
        val children = DocumentInfo2(context, uri).listFiles()
        return children.take(pageSize).mapNotNull { child ->
            val doc = child as DocumentFileBase
            try {
                MediaSamplesKt.itemFromUri(context, doc.uri, doc.getName() ?: "", browseExtras)
            } catch (e: Exception) {
                null
            }
        }
    }

    /** Looks an item up by its media id: "kind:row" MediaStore ids, "media_"/"storage_" paths and uris, the fixed roots. */
    fun queryByIdSuspend(mediaId: String): MediaItem? {
        return when {
            mediaId == "audio_root" -> getAudioRoot()
            mediaId == "video_root" -> getVideosRoot()
            mediaId == "image_root" -> getImagesRoot()
            mediaId == "recent_root" -> getRecentRoot()
            mediaId == "home_root" -> getHomeRoot()
            mediaId.startsWith("media_") -> {
                val (_, value) = splitKeyValue(mediaId, "media_")
                val uri = Uri.parse(value)
                if (uri.scheme == null) fileToDocument(File(value)) else getDocumentForUri(uri)
            }
            mediaId.startsWith("storage_") -> {
                val (_, value) = splitKeyValue(mediaId, "storage_")
                getDocumentForUri(Uri.parse(value))
            }
            else -> {
                val (kind, value) = splitKeyValue(mediaId, "")
                val rowId = value.toLongOrNull()
                if (kind != null && rowId != null) queryMediaById(rowId, kind)
                else if (value.isNotEmpty()) getDocumentForUri(Uri.parse(value)) else null
            }
        }
    }

    /** Groups a category's rows by parent folder into rootSource.folders, keeping each folder's newest item. */
    fun collectFolders(rootSource: RootSource) {
        val projection = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED)
        contentResolver.query(rootSource.uri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(1) ?: continue
                val parent = File(path).parentFile ?: continue
                val folder = rootSource.folders.getOrPut(parent.path) { MediaFolder(parent.path, parent.name) }
                folder.itemCount++
                val date = cursor.getLong(2) * 1000L
                if (date >= folder.dateModified) {
                    folder.dateModified = date
                    folder.thumbnailUri = ContentUris.withAppendedId(rootSource.uri, cursor.getLong(0))
                }
            }
        }
    }

    /** The files of one collection whose path matches selectionArgs (inside a folder, not below it). */
    fun queryItems(mediaUri: Uri, selectionArgs: Array<String>, maxItems: Int, signal: CancellationSignal): List<File> {
        val selection = "${MediaStore.MediaColumns.DATA} LIKE ? AND ${MediaStore.MediaColumns.DATA} NOT LIKE ?"
        return contentResolver.queryAll(mediaUri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs,
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC", maxItems, signal) { cursor -> File(cursor.getString(0) ?: "") }
    }

    /** The folders of a media root's categories (RootMediaLoader), up to pageSize per category. */
    suspend fun mediaRootSuspend(mediaId: String, pageSize: Int): List<MediaItem> =
        coroutineScope { RootMediaLoader(mediaId, this@MediaStoreHelper, pageSize).load(this) }
}

/** What the browse tree is loaded for: the library session, whose player holds the queue. */
typealias MediaItemSource = MediaSession

/** Reads every row of a query, up to limit rows when limit is positive. */
fun <T> ContentResolver.queryAll(
    uri: Uri,
    projection: Array<String>,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?,
    limit: Int,
    cancellationSignal: CancellationSignal?,
    reader: (Cursor) -> T
): List<T> {
    val rows = mutableListOf<T>()
    query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)?.use { cursor ->
        while (cursor.moveToNext() && (limit <= 0 || rows.size < limit)) {
            rows += reader(cursor)
        }
    }
    return rows
}

/** Reads the first row of a query, or null when there is none. */
fun <T> ContentResolver.queryOne(uri: Uri, projection: Array<String>, reader: (Cursor) -> T): T? =
    query(uri, projection, null, null, null)?.use { cursor -> if (cursor.moveToFirst()) reader(cursor) else null }
