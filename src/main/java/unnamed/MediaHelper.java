/*
 * Static helpers for the app's media features: choosing and launching a player activity for a uri,
 * moving between document, media-store, file and stream uris, guessing media types from mime
 * strings and file extensions, drawing type icons, and keeping the playback history. The history
 * lives in the application's HistoryStore and is mirrored as JSON in the "pref_media_history"
 * preference. loadPlaybackHistory fills memory from that preference only when memory is empty,
 * savePlaybackHistory writes memory back, and clearPlaybackHistory empties both. The type checks
 * share the lowercase extension sets and the scheme set built once in the static initializer, and
 * getMimeType, getDisplayName and isPlayable are built on them.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.media.ImageViewerActivity;
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService;
import dev.seltadex.apps.anexplorer.media.MusicPlayerActivity;
import dev.seltadex.apps.anexplorer.media.VideoPlayerActivity;
import dev.seltadex.apps.anexplorer.media.utils.PlaybackHistoryTypeToken;
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.provider.MediaDocumentsProvider;
import dev.seltadex.apps.anexplorer.provider.ProviderUtils;
import dev.seltadex.apps.anexplorer.setting.SettingsActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import np.NPFog;

/**
 * Stateless apart from the static sets and lazies below; every method is static, and the only
 * mutable state touched is the application's playback history.
 */
public final class MediaHelper {

    /**
     * Lazily built map from mime type to an OperationResult pair of icon and color resources;
     * getMimeIcon reads it and falls back to a generic pair when a type has no entry.
     */
    public static final Lazy docIconMap;
    public static final Lazy hostConfig;
    /**
     * Lowercase scheme names that isStreamUri treats as network streams; callers lowercase the
     * scheme before looking it up, so entries must stay lowercase.
     */
    public static final Set networkSchemes;
    /**
     * Extension sets are matched against the lowercased text after the last '.', so entries must
     * be lowercase and written without the dot.
     */
    public static final Set videoExtensions;
    public static final Set audioExtensions;
    public static final Set imageExtensions;

    static {
        MediaHelperInitializer iconMapInitializer = new MediaHelperInitializer((byte) 0);
        // Lazies.lazy defers building the icon map until getMimeIcon first calls getValue(), so
        // class loading does no resource work.
        docIconMap = LazyKt.lazy(LazyThreadSafetyMode.NONE, iconMapInitializer);
        MediaHelperInitializer hostConfigInitializer = new MediaHelperInitializer((byte) 1);
        hostConfig = LazyKt.lazy(hostConfigInitializer);
        networkSchemes = ArraysKt.toSet(new String[]{"http", "https", "rtsp", "rtmp", "rtp", "mms", "mmsh", "mmst", "udp", "tcp", "srt", "httplive"});
        ArraysKt.toSet(new String[]{"http", "https", "rtsp", "rtmp", "mms"});
        videoExtensions = ArraysKt.toSet(new String[]{"mp4", "mkv", "webm", "mov", "m3u8", "mpd", "dash", "ts", "3gp", "avi"});
        audioExtensions = ArraysKt.toSet(new String[]{"mp3", "aac", "ogg", "wav", "flac", "m4a", "opus", "wma", "ac3", "mka"});
        imageExtensions = ArraysKt.toSet(new String[]{"jpg", "jpeg", "png", "webp", "gif", "bmp", "svg", "heic", "heif", "apng"});
    }

    /**
     * Loads the stored history only when the in-memory list is empty, so a call after items were
     * already added never overwrites them.
     */
    public static final void loadPlaybackHistory() {
        try {
            HistoryStore history = DocumentsApplication.getInstance().playbackHistory;
            // Works on a snapshot so the emptiness test does not read the live list directly.
            Collection currentItems = (Collection) CollectionsKt.toList(history.items);
            if (!currentItems.isEmpty()) {
                return;
            }
            String json = DocumentUris.getPreference("pref_media_history", "");
            // No stored JSON means there is nothing to restore and the preference is left
            // untouched.
            if (json == null || json.length() == 0) {
                return;
            }
            // The anonymous type-token subclass carries the generic list type, so the JSON codec
            // can rebuild PlaybackEntry elements rather than plain maps.
            Type type = new PlaybackHistoryTypeToken().getType();
            Object fromJson = new Gson().fromJson(json, type);

            // If the JSON holds a null list, isEmpty below throws and the catch just logs it,
            // leaving the history empty.
            List historyList = (List) fromJson;
            if (!historyList.isEmpty()) {
                Iterable entries = (Iterable) historyList;
                ArrayList filteredHistory = new ArrayList<>();
                for (Object entry : entries) {
                    // Entries that isPlayable rejects (blank url, no scheme, network or cloud
                    // storage) are dropped before they reach memory.
                    if (isPlayable((PlaybackItem) entry)) {
                        filteredHistory.add(entry);
                    }
                }

                history.replaceItems(filteredHistory);
                // The preference is rewritten only when filtering removed something, so rejected
                // entries are not read again on the next load; for example 5 stored entries with 1
                // rejected leaves 4 in memory and 4 written back.
                if (filteredHistory.size() != historyList.size()) {
                    DocumentUris.setPreference(new Gson().toJson(filteredHistory), "pref_media_history");
                }
            }
        } catch (Exception e) {
            Log.e("MediaHelper", "Error loading playback history", e);
        }
    }


    /**
     * Image checks run first, then audio; anything else, including a null root and an unknown or
     * null mime type, gets the video player.
     */
    public static Class getPlayerClass(RootInfo rootInfo, String mimeType) {
        if ((rootInfo != null && rootInfo.isImageRoot()) || (mimeType != null && mimeType.startsWith("image/"))) {
            return ImageViewerActivity.class;
        }
        if ((rootInfo != null && rootInfo.isAudioRoot()) || (mimeType != null && mimeType.startsWith("audio/"))) {
            return MusicPlayerActivity.class;
        }
        return (rootInfo != null && rootInfo.isVideoRoot()) || (mimeType != null && mimeType.startsWith("video/")) ? VideoPlayerActivity.class : VideoPlayerActivity.class;
    }

    /**
     * Normalizes uris from the platform media and external-storage document providers and
     * user-scoped media authorities into forms the app's own providers and the media store handle;
     * any other uri is returned unchanged.
     */
    public static final Uri canonicalizeUri(Uri uri) {
        String authority = uri.getAuthority();
        if (authority != null && !TextUtils.isEmpty(authority)) {
            // A media documents uri is swapped for the matching media-store uri built from its
            // document id.
            if (authority.equals("com.android.providers.media.documents")) {
                Uri built = MediaDocumentsProvider.getMediaStoreUri(DocumentsContract.getDocumentId(uri));
                built.getClass();
                return built;
            }
            if (authority.equals("com.android.externalstorage.documents")) {
                try {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The root id is the part of the document id before the first ':'
                    String type = id.substring(0, id.indexOf(':', 1));
                    String newValue = type;
                    // Roots that are neither "primary" nor "secondary" are prefixed, e.g. id
                    // "1234-ABCD:Music/a.mp3" gives root "1234-ABCD", which becomes
                    // "secondary1234-ABCD" in the uri string; "primary:Download/x" keeps its root
                    // and only the authority changes.
                    if (!StringsKt.startsWith(type, "primary", false) && !StringsKt.startsWith(type, "secondary", false)) {
                        newValue = "secondary".concat(type);
                    }
                    String oldValue = uri.toString();
                    oldValue.getClass();
                    String id2 = StringsKt.replace(oldValue, type, newValue, false);

                    // The rewritten string is parsed again so the authority can be moved to the
                    // app's own external-storage documents provider.
                    Uri built = Uri.parse(id2).buildUpon().authority("dev.seltadex.apps.anexplorer.free.externalstorage.documents").build();
                    built.getClass();

                    return built;
                } catch (Exception e) {
                    return uri;
                }
            } else {
                String mediaStoreKey = "media";
                // Authorities that are exactly "media" or contain "@media", such as a
                // user-prefixed media authority, are rewritten to plain "media"; all others pass
                // through.
                if (!authority.equals(mediaStoreKey) && !StringsKt.contains(authority, "@media", false)) {
                    return uri;
                }
                Uri built = uri.buildUpon().authority("media").build();
                built.getClass();
                return built;
            }
        } else {
            return uri;
        }
    }

    /**
     * The player is chosen from the mime type alone, since no RootInfo is passed; mimeType must be
     * non-null because its length is read.
     */
    public static void launchPlayer(FragmentActivity activity, Uri uri, String mimeType, Map<String, Object> extras) {
        Class playerClass = getPlayerClass(null, mimeType);
        Intent intent = new Intent(activity, (Class<?>) playerClass);
        intent.setAction("android.intent.action.VIEW");
        // An empty mime type sets only the data uri, so the receiving activity works out the type
        // itself instead of being given "".
        if (mimeType.length() == 0) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType).getClass();
        }

        intent.addFlags(268435456);
        // Each extra is copied according to the code TypeCodes.typeOf returns: 0 as String, 1 as
        // int, 2 as long, 3 as boolean; values with any other code are not added to the intent.
        Iterator<Map.Entry<String, Object>> iterator = extras.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            int realType = TypeCodes.typeOf(entry.getValue());
            if (realType != 0) {
                if (realType != 1) {
                    if (realType != 2) {
                        if (realType == 3) {
                            intent.putExtra(entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                        }
                    } else {
                        intent.putExtra(entry.getKey(), ((Number) entry.getValue()).longValue());
                    }
                } else {
                    intent.putExtra(entry.getKey(), ((Number) entry.getValue()).intValue());
                }
            } else {
                intent.putExtra(entry.getKey(), (String) entry.getValue());
            }
        }
        // StoragePermissions.applyNewTaskFlags runs after the extras are set and just before the
        // start, so its changes to the flags are the last ones applied.
        intent.setFlags(402653184);
        activity.startActivity(intent);
    }

    public static void launchPlayerSimple(SettingsActivity activity2, Uri uri, String mime) {
        // Starts the player with an empty ExtraMap, so no extras are added to the intent.
        launchPlayer(activity2, uri, mime, new ArrayMap<>(0));
    }

    /**
     * Shows a dialog asking for a stream url; an activity that UiUtils.isActivityUsable rejects
     * gets no dialog and no analytics event.
     */
    public static void showNetworkStreamDialog(FragmentActivity activity) {
        if (!UiUtils.isActivityUsable(activity)) {
            return;
        }
        FrameLayout container = new FrameLayout(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        int user = NPFog.d(2146654380);
        // The view is inflated against a detached FrameLayout but not attached to it, so layout
        // params resolve and the view can still be handed to the dialog as its content.
        boolean attachToParent = false;
        View dialogView = layoutInflater.inflate(user, container, attachToParent);
        EditText editText = (EditText) dialogView.findViewById(android.R.id.text1);
        editText.setHint("https:// or http:// or rtsp:// etc");
        editText.setInputType(16);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.menu_network_stream);
        builder.setIcon(R.drawable.ic_url);
        builder.setView(dialogView);
        // The positive button's listener is handed the EditText and the activity, so it reads the
        // typed url only when the button is pressed.
        builder.setPositiveButton(R.string.menu_open, new OpenStreamClickListener(editText, activity, (byte) 6));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
        // The analytics event is logged once the dialog is shown, not when a stream is actually
        // opened.
        Bundle params = new Bundle();
        params.putString("type", "network_stream");
        AnalyticsManager.logEvent(params, "open_network_stream");
    }

    /**
     * Writes the in-memory history to the preference; an empty history returns early without
     * writing, so clearing is persisted only by clearPlaybackHistory.
     */
    public static final void savePlaybackHistory() {
        try {
            HistoryStore history = DocumentsApplication.getInstance().playbackHistory;
            if (CollectionsKt.toList(history.items).isEmpty()) {
                return;
            }
            // A second snapshot is taken for iteration, so later changes to the live list do not
            // affect this write.
            Iterable entries = (Iterable) CollectionsKt.toList(history.items);

            ArrayList filteredHistory = new ArrayList<>();
            for (Object entry : entries) {
                if (isPlayable((PlaybackItem) entry)) {
                    filteredHistory.add(entry);
                }
            }
            // Unplayable entries are filtered out of what is stored but stay in memory until the
            // next load.
            DocumentUris.setPreference(new Gson().toJson(filteredHistory), "pref_media_history");
        } catch (Throwable e) {
            Log.e("MediaHelper", "Error saving playback history", e);
        }
    }


    /**
     * Returns the uri of the containing folder, or null when there is none or the uri cannot be
     * parsed.
     */
    public static Uri getParentUri(Uri uri) {
        if (Objects.equals(uri.getScheme(), "file")) {
            String path = uri.getPath();
            if (path != null) {
                // For a file uri, the root path has no parent file, so the method falls through
                // and returns null.
                File parentFile = new File(path).getParentFile();
                if (parentFile != null) {
                    return Uri.fromFile(parentFile);
                }
            }
        } else {
            String authority = uri.getAuthority();
            String archivesKey = "dev.seltadex.apps.anexplorer.free.archives.documents";
            boolean isArchive = Objects.equals(authority, archivesKey);
            try {
                String networkAuthority;
                if (isArchive) {
                    String id = DocumentsContract.getDocumentId(uri);
                    id.getClass();
                    // An archive document id holds the archive's own uri, flags and the path
                    // inside the archive; the local uri is replaced by the archive's uri here.
                    ArchiveLocation archiveId = ArchiveParser.parse(id);
                    int flags = archiveId.flags;
                    String str = (String) archiveId.path;
                    uri = (Uri) archiveId.uri;

                    String rootPath = "/";
                    // At the archive root "/" the method returns the archive's own uri, so going
                    // up leaves the archive.
                    if (!str.equals(rootPath)) {
                        char ch = '/';
                        String parentPath = StringsKt.substringBeforeLast(StringsKt.removeSuffix(str, rootPath), ch, "");
                        // parentPath comes from StringUtils.substringAfterChar on the inner path;
                        // when it comes out empty the parent is the archive root "/", otherwise it
                        // is given a trailing "/" and built into a new archive document uri with
                        // the same flags.
                        if (parentPath.length() == 0) {
                            return DocumentsContract.buildDocumentUri(archivesKey, new ArchiveLocation(uri, flags, rootPath).toIdString());
                        }
                        uri = DocumentsContract.buildDocumentUri(archivesKey, new ArchiveLocation(uri, flags, parentPath.concat(rootPath)).toIdString());
                    }
                    return uri;
                }

                String id = DocumentsContract.getDocumentId(uri);
                if (id != null && (networkAuthority = uri.getAuthority()) != null) {
                    String parentDocId = ProviderUtils.getParentDocumentId(id);
                    // ProviderUtils returning the same id means the document is already at the top
                    // of its tree, so no parent uri is built and null is returned.
                    if (!Objects.equals(parentDocId, id)) {
                        Uri tree = DocumentsContract.buildTreeDocumentUri(networkAuthority, parentDocId);
                        if (tree != null) {
                            return DocumentsContract.buildDocumentUriUsingTree(tree, parentDocId);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static Uri buildContentUri(String authority, String path) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).path(path).build();
        uri.getClass();
        return uri;
    }

    public static final void clearPlaybackHistory() {
        try {
            DocumentsApplication companion = DocumentsApplication.getInstance();
            companion.playbackHistory.items.clear();
            HistoryStore history = companion.playbackHistory;
            DocumentUris.setPreference(new Gson().toJson(CollectionsKt.toList(history.items)), "pref_media_history");
        } catch (Throwable e) {
            Log.e("MediaHelper", "Error saving playback history", e);
        }
    }

    /**
     * Turns a path of the form "authority/rest" back into a content uri: media authorities give a
     * plain content uri, paths holding a document id give a document uri, and everything else
     * gives a content uri of header plus footer.
     */
    public static Uri buildUriFromPath(String path) {
        path.getClass();
        if (StringsKt.startsWith(path, "/", false)) {
            // One leading '/' is dropped so the first segment is the authority, e.g.
            // "/media/external/audio/1" becomes "media/external/audio/1" with header "media".
            path = path.substring(1);
        }

        String header = StringsKt.substringBefore(path, "/", path);
        String documentId = "";
        String str2 = "/";

        // The footer is the rest of the path with its '/' put back, e.g. "/external/audio/1".
        String footer = str2.concat(StringsKt.substringAfter(path, "/", ""));

        String mediaAuthority = "media";
        if (mediaAuthority.equals(header) || StringsKt.contains(header, "@media", false)) {
            String subfix = StringsKt.substringAfter(path, mediaAuthority, path);
            return buildContentUri(mediaAuthority, subfix);
        }
        // Any path containing "/document/" takes this branch, and the document id is the footer
        // text after "/document/", e.g. "x.docs/tree/t1/document/t1%2Fa" gives id "t1%2Fa" under
        // authority "x.docs".
        if ((StringsKt.indexOf(path, "/tree/", 0, false) != -1
                && StringsKt.indexOf(path, "/document/", 0, false) != -1
                && StringsKt.indexOf(path, "/tree/", 0, false) < StringsKt.indexOf(path, "/document/", 0, false))
                || StringsKt.indexOf(path, "/document/", 0, false) != -1) {
            documentId = StringsKt.substringAfter(footer, "/document/", footer);
        }
        if (documentId.length() > 0) {
            Uri docUri = DocumentsContract.buildDocumentUri(header, documentId);
            return docUri;
        }

        return buildContentUri(header, footer);
    }


    /**
     * Maps a uri onto a filesystem path: decode it, strip known provider prefixes, then prefer a
     * candidate that exists on disk, falling back to the normalized path when none does; null only
     * when the uri has neither a path nor a last segment.
     */
    public static String resolveFilePath(Uri uri) {
        String cleanPath = uri.getPath();
        if (cleanPath == null) {
            cleanPath = uri.getLastPathSegment();
            if (cleanPath == null) {
                return null;
            }
        }

        String newPath = Uri.decode(cleanPath);
        File externalStorage = Environment.getExternalStorageDirectory();
        String primaryPath = externalStorage.getPath();
        if (!StringsKt.startsWith(newPath, primaryPath, false)) {
            if (StringsKt.startsWith(newPath, "/storage_root/", false)) {
                newPath = StringsKt.replace(newPath, "/storage_root", "", false);
            } else if (StringsKt.startsWith(newPath, "/external_files/", false)) {
                newPath = StringsKt.replace(newPath, "/external_files", "", false);
            } else if (StringsKt.startsWith(newPath, "/file/", false)) {
                newPath = StringsKt.removePrefix(newPath, "/file");
            } else if (new Regex("/\\d+/file:///.*").matches(newPath)) {
                newPath = new Regex("/\\d+/file:///").replace(newPath, "/");
            } else if (StringsKt.startsWith(newPath, "/file:", false)) {
                newPath = new Regex("/file:/{1,3}").replace(newPath, "/");
            } else if (!StringsKt.startsWith(newPath, "/", false)) {
                newPath = "/".concat(newPath);
            }
        }
        Iterable candidates;
        // Paths outside primary storage get two candidates, e.g. "/Music/a.mp3" and
        // "<primary>/Music/a.mp3"; the raw path is tried first.
        if (!StringsKt.startsWith(newPath, primaryPath.concat("/"), false)) {
            candidates = CollectionsKt.listOf(new String[]{newPath, primaryPath.concat(newPath)});
        } else {
            candidates = CollectionsKt.listOf(newPath);
        }
        // First candidate that exists on disk
        String resolvedFilePath = null;
        for (Object candidate : candidates) {
            if (new File((String) candidate).exists()) {
                resolvedFilePath = (String) candidate;
                break;
            }
        }
        // With no candidate on disk the normalized path is still returned, so callers always get a
        // string once the uri has a path.
        if (resolvedFilePath == null) {
            return newPath;
        }

        return resolvedFilePath;
    }

    /**
     * Formats milliseconds as "H:MM:SS" when at least one hour, otherwise "MM:SS"; that single
     * sentinel value returns "--:--".
     */
    public static String formatDuration(long duration) {
        if (duration == -9223372036854775807L) {
            return "--:--";
        }
        long totalHours = duration / 3600000;
        long totalMinutes = duration / 60000;
        // Example: 3,725,000 ms gives totalHours 1 and totalMinutes 62, so minutes 62-60=2 and
        // seconds 3725-3720=5, printed as "1:02:05".
        long minutes = totalMinutes - TimeUnit.HOURS.toMinutes(totalHours);
        long seconds = (duration / 1000) - TimeUnit.MINUTES.toSeconds(totalMinutes);
        if (totalHours > 0) {
            Object[] args = {Long.valueOf(totalHours), Long.valueOf(minutes), Long.valueOf(seconds)};
            return String.format(Locale.US, "%d:%02d:%02d", args);
        }
        // Below an hour, e.g. 125,000 ms: minutes 2, seconds 125-120=5, printed "02:05"; minutes
        // are not capped at 59 here because hours are zero.
        Object[] args = new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)};
        return String.format(Locale.US, "%02d:%02d", args);
    }

    /**
     * Builds a thumbnail-sized icon for a mime type from the lazily built icon map.
     */
    public static BitmapDrawable getMimeIcon(Context context, String mimeType) {
        Pair result = (Pair) ((Map) docIconMap.getValue()).get(mimeType);
        if (result == null) {
            result = new Pair(Integer.valueOf(R.drawable.ic_doc_generic), Integer.valueOf(R.color.item_doc_code));
        }
        int iconId = ((Number) result.getFirst()).intValue();
        int colorId = ((Number) result.getSecond()).intValue();
        // The PDF color resource is replaced by LocaleOverride.PDF_COLOR; every other color is
        // resolved through the context.
        int color = colorId == R.color.item_doc_pdf ? LocaleOverride.PDF_COLOR : context.getColor(colorId);
        android.util.TypedValue accent = new android.util.TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        int themedColor = accent.data;
        int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnailIconSize);
        return new BitmapDrawable(context.getResources(), MimeTypes.createIconBitmap(context, iconId, R.layout.layout_icon_big, color, themedColor, false, thumbSize));
    }

    /**
     * mediaType uses the same codes getMediaTypeFromMime returns: 0 image, 1 audio, 6 video, and
     * any other value gets the generic icon.
     */
    public static BitmapDrawable getTypeIcon(Context context, int mediaType) {
        Pair result;
        context.getClass();
        if (mediaType != 0) {
            if (mediaType != 1) {
                if (mediaType != 6) {
                    result = new Pair(Integer.valueOf(R.drawable.ic_doc_generic), Integer.valueOf(R.color.item_doc_generic));
                } else {
                    result = new Pair(Integer.valueOf(R.drawable.ic_doc_video), Integer.valueOf(R.color.item_doc_video));
                }
            } else {
                result = new Pair(Integer.valueOf(R.drawable.ic_doc_audio), Integer.valueOf(R.color.item_doc_audio));
            }
        } else {
            result = new Pair(Integer.valueOf(R.drawable.ic_doc_image), Integer.valueOf(R.color.item_doc_image));
        }
        int iconRes = ((Number) result.getFirst()).intValue();
        int colorRes = ((Number) result.getSecond()).intValue();
        android.util.TypedValue accent = new android.util.TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        int themedColor = accent.data;
        int effectiveColor = context.getColor(colorRes);
        int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnailIconSize);
        return new BitmapDrawable(context.getResources(), MimeTypes.createIconBitmap(context, iconRes, R.layout.layout_icon_big, effectiveColor, themedColor, false, thumbSize));
    }

    /**
     * Reads the "_data" column for the uri through WebBundleManager.queryCursorCompat; a null
     * value gives null instead of a File.
     */
    public static File getDataFile(ContentResolver contentResolver, Uri uri) {
        contentResolver.getClass();
        uri.getClass();
        String[] projection = {"_data"};
        String data = null;
        try (android.database.Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w("MediaHelper", "Unable to read _data", e);
        }
        if (data != null) {
            return new File(data);
        }
        return null;
    }

    /**
     * Builds a media documents uri for a row id and media key, converts it through UriConverter,
     * and returns it unchanged unless ts was set.
     */
    public static Uri buildMediaUri(long rowId, String mediaKey) {
        Uri raw = DocumentsContract.buildDocumentUri("dev.seltadex.apps.anexplorer.free.media.documents", MediaDocumentsProvider.buildDocumentId(rowId, mediaKey));
        long ts = 0L;
        // Only row id 0 gets a timestamp; the current Clock.now() value is appended as the "ts"
        // query parameter.
        if (rowId == 0L) {
            int playbackState = MediaPlaybackService.PLAYBACK_STATE;
            ts = System.currentTimeMillis();
        }
        raw.getClass();
        Uri finalUri = UriConverter.convert(raw);
        if ((int) ts == 0) return finalUri;
        Uri squzedUri = finalUri.buildUpon().appendQueryParameter("ts", String.valueOf(ts)).build();
        squzedUri.getClass();
        return squzedUri;
    }

    /**
     * Returns 0 for image, 1 for audio and 6 for everything else, including video, null and empty
     * strings.
     */
    public static int getMediaTypeFromMime(String mimeType) {
        int type = 6;

        if (mimeType == null || mimeType.length() == 0) {
            return type;
        }

        // The mime string is split on '/' and trailing empty parts are dropped before the first
        // part is taken, e.g. "image/png" gives "image" and "/" gives no parts, so primaryType is
        // "".
        Regex pathExtractor = new Regex("/");
        List parts = pathExtractor.split(mimeType, 0);
        // Drop trailing empty parts
        List root = CollectionsKt.emptyList();
        if (!parts.isEmpty()) {
            ListIterator lastNonEmpty = parts.listIterator(parts.size());
            while (lastNonEmpty.hasPrevious()) {
                if (((String) lastNonEmpty.previous()).length() != 0) {
                    root = CollectionsKt.take((Iterable) parts, lastNonEmpty.nextIndex() + 1);
                    break;
                }
            }
        }

        String primaryType = !((Collection) root).isEmpty() ? (String) root.get(0) : "";

        // Each hash branch is confirmed with equals, so a different string that shares a hash
        // keeps type 6.
        int hash = primaryType.hashCode();
        if (hash != 93166550) {
            if (hash != 100313435) {
                if (hash == 112202875) {
                    primaryType.equals("video");
                    return type;
                }
                type = 6;
            } else {
                if (primaryType.equals("image")) {
                    type = 0;
                }
            }
        } else {
            if (primaryType.equals("audio")) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * Starts from the extension-based type; a content uri's resolver type replaces it when
     * non-null, and for non-stream, non-content uris a known media extension forces a fixed type.
     */
    public static String getMimeType(Context context, Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        String type = FileUtils.getMimeTypeForExtension(FileUtils.getExtension(path));
        String potential;
        if (Objects.equals(uri.getScheme(), "content")) {
            potential = context.getContentResolver().getType(uri);

            if (potential != null) {
                type = potential;
            }
        } else {
            // Stream uris keep only the extension-based type; otherwise video extensions are
            // checked before audio, then image.
            if (!isStreamUri(uri)) {
                if (isVideoFile(path)) {
                    potential = "video/mp4";
                } else if (isAudioFile(path)) {
                    potential = "audio/mp3";
                } else if (isImageFile(path)) {
                    potential = "image/jpg";
                } else {
                    potential = null;
                }
                if (potential != null && potential.length() != 0) {
                    type = potential;
                }
            }
        }
        // The result must be non-null; when no rule gives a type, getClass() throws a
        // NullPointerException.
        type.getClass();
        return type;
    }

    /**
     * Tries three sources in order: the resolved file path for non-app uris, then the last path
     * segment with any '?' part cut off, then the raw path, and finally the whole uri string.
     */
    public static String getDisplayName(Uri uri) {
        String rawPath;
        uri.getClass();
        if (!(uri.getAuthority() != null && uri.getAuthority().startsWith("dev.seltadex.apps.anexplorer.free"))) {
            rawPath = resolveFilePath(uri);
            if (rawPath != null && rawPath.length() > 0) {
                // Only the part after the last separator is kept, e.g. "/storage/Music/a%20b.mp3"
                // then decodes to "a b.mp3".
                if (StringsKt.contains(rawPath, '/', false)) {
                    rawPath = StringsKt.substringAfterLast(rawPath, '/', rawPath);
                } else {
                    char c = File.separatorChar;
                    if (StringsKt.contains(rawPath, c, false)) {
                        rawPath = StringsKt.substringAfterLast(rawPath, c, rawPath);
                    }
                }
                String decoded = Uri.decode(rawPath);
                decoded.getClass();
                return decoded;
            }
        }

        rawPath = uri.getLastPathSegment();
        if (rawPath != null) {
            rawPath = StringsKt.substringBefore(rawPath, '?', rawPath);
            if (StringsKt.contains(rawPath, '/', false)) {
                rawPath = StringsKt.substringAfterLast(rawPath, '/', rawPath);
            } else {
                char c2 = File.separatorChar;
                if (StringsKt.contains(rawPath, c2, false)) {
                    rawPath = StringsKt.substringAfterLast(rawPath, c2, rawPath);
                }
            }
            String decoded = Uri.decode(rawPath);
            decoded.getClass();
            return decoded;
        }

        rawPath = uri.getPath();
        if (rawPath != null && rawPath.length() > 0) {
            if (StringsKt.contains(rawPath, '/', false)) {
                rawPath = StringsKt.substringAfterLast(rawPath, '/', rawPath);
            } else {
                char c3 = File.separatorChar;
                if (StringsKt.contains(rawPath, c3, false)) {
                    rawPath = StringsKt.substringAfterLast(rawPath, c3, rawPath);
                }
            }
            String decoded = Uri.decode(rawPath);
            decoded.getClass();
            return decoded;
        }
        String uriString = uri.toString();
        uriString.getClass();
        return uriString;
    }

    public static Uri buildStreamUri(Uri uri, String mimeType, boolean includeThumbnail) {
        DocumentsApplication app = DocumentsApplication.getInstance();
        int port = ServerPorts.getPort();
        // The stream server that the built uri points at comes up with the first stream uri.
        if (!ContentWebServer.enabled) {
            ContentWebServer.enabled = new ContentWebServer(port).start();
        }
        String ipAddress = localIpAddress();
        // Without a local IP address the base is empty, so the built uri has no scheme or
        // authority.
        String hostBase = TextUtils.isEmpty(ipAddress) ? "" : (port == 0 ? "http://" + ipAddress : String.format(Locale.US, "%s://%s:%d", "http", ipAddress, port));
        Uri webUri = Uri.parse(hostBase);
        String host = uri.getAuthority();
        String pathSegment = uri.getPath();

        Uri.Builder builder = new Uri.Builder();
        String path = host + "/" + StringsKt.removePrefix(pathSegment != null ? pathSegment : "", "/");
        Uri.Builder query = builder.scheme(webUri.getScheme()).encodedAuthority(webUri.getAuthority()).path(path).appendQueryParameter("mime", mimeType);
        // thumbnail=true is appended only when asked for, so the server can be asked for a
        // thumbnail instead of the stream.
        if (includeThumbnail) {
            query.appendQueryParameter("thumbnail", "true");
        }
        Uri built = query.build();
        built.getClass();
        return built;
    }

    /**
     * The device's first site-local IPv4 address (Wi-Fi, Ethernet or hotspot), or null when it has
     * none.
     */
    private static String localIpAddress() {
        try {
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
                    if (address instanceof java.net.Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w("MediaHelper", "No local address", e);
        }
        return null;
    }

    /**
     * Besides the audio extension set, an "m3u8" playlist counts as audio when its path contains
     * "-audio=", compared without case.
     */
    public static boolean isAudioFile(String filePath) {
        String str = "m3u8";
        String extension = filePath != null ? StringsKt.substringAfterLast(filePath, '.', "").toLowerCase(Locale.ROOT) : null;
        return CollectionsKt.contains((Iterable) audioExtensions, extension) || (Objects.equals(extension, str) && StringsKt.contains(filePath, "-audio=", true));
    }

    /**
     * Exact, case-sensitive match against container and playlist types that do not start with
     * audio/ or video/.
     */
    public static boolean isMediaMimeType(String mimeType) {
        return ArraysKt.contains(new String[]{"application/ogg", "application/x-ogg", "application/itunes",
                "application/x-extension-m4a", "application/x-extension-mp4", "application/x-flac", "application/x-matroska",
                "application/x-mpegurl", "application/vnd.apple.mpegurl", "application/dash+xml", "application/sdp", "application/mp4",
                }, mimeType);
    }

    /**
     * The extension is the lowercased text after the last '.'; a name without a dot gives "" and a
     * null path gives null, neither of which is in the set.
     */
    public static boolean isImageFile(String filePath) {
        return CollectionsKt.contains((Iterable) imageExtensions, filePath != null ? StringsKt.substringAfterLast(filePath, '.', "").toLowerCase(Locale.ROOT) : null);
    }

    public static final boolean isImageType(String mime, String name) {
        return StringsKt.startsWith(mime, "image/", false) || isImageFile(name);
    }

    public static boolean isMediaUri(Uri uri) {
        uri.getClass();
        if (!DocumentUris.isDocumentUri(uri)) {
            String authority = uri.getAuthority();
            return authority != null && StringsKt.contains(authority, "@media", false);
        }
        return true;
    }

    /**
     * Compares in three tiers: the raw key, then MediaItemUtils.getKey, then the document ids of
     * both uris; any exception in the last tier counts as not the same.
     */
    public static boolean isSameFile(androidx.media3.common.MediaItem file, androidx.media3.common.MediaItem other) {
        file.getClass();
        String key = file.mediaId;
        boolean isSame = Objects.equals(key, other != null ? other.mediaId : null);

        if (!isSame) {
            String fileKey = MediaItemUtils.getKey(file);
            boolean isSame2 = fileKey.equals(other != null ? MediaItemUtils.getKey(other) : null);
            if (!isSame2) {
                Uri fileUri = MediaItemUtils.toUri(file);
                Uri otherUri = other != null ? MediaItemUtils.toUri(other) : null;

                boolean isSame3 = false;
                try {
                    String fileDocUri = DocumentsContract.getDocumentId(fileUri);
                    String otherDocUri = DocumentsContract.getDocumentId(otherUri);
                    isSame3 = Objects.equals(fileDocUri, otherDocUri);
                } catch (Exception e) {
                }
                return isSame3;
            }
        }
        return true;
    }

    /**
     * Falls back to comparing string forms, but two empty strings never count as the same.
     */
    public static boolean isSameUri(Uri uri, Uri otherUri) {
        uri.getClass();
        otherUri.getClass();
        boolean isSame = uri.equals(otherUri);
        if (!isSame) {
            String uriStr = uri.toString();
            uriStr.getClass();
            isSame = uriStr.length() > 0 && Objects.equals(uri.toString(), otherUri.toString());
        }
        return isSame;
    }

    /**
     * True only when the authority exactly matches the app's network-storage or cloud-storage
     * documents authority; isPlayable uses this to keep such entries out of the history.
     */
    public static boolean isCloudUri(Uri uri) {
        boolean isNetwork = false;
        uri.getClass();
        String currentAuth = uri.getAuthority();
        String authority = "dev.seltadex.apps.anexplorer.free.networkstorage.documents";
        if (currentAuth == null || authority.compareTo(currentAuth) != 0) {
            isNetwork = false;
        } else {
            isNetwork = true;
        }

        if (!isNetwork) {
            currentAuth = uri.getAuthority();
            authority = "dev.seltadex.apps.anexplorer.free.cloudstorage.documents";
            if (currentAuth != null && authority.compareTo(currentAuth) == 0) {
                isNetwork = true;
            } else {
                isNetwork = false;
            }
        }
        return isNetwork;
    }

    public static boolean isStreamUri(Uri uri) {
        uri.getClass();
        Boolean isValid = false;
        String pageToken = uri.getScheme();
        if (pageToken == null) {
            return isValid;
        }
        String key = pageToken.toLowerCase(Locale.ROOT);
        key.getClass();
        isValid = networkSchemes.contains(key);
        return isValid;
    }

    /**
     * An entry is playable when its url is non-blank, parses to a non-empty uri with a scheme, and
     * is not on network or cloud storage; e.g. "/sdcard/a.mp3" has no scheme and is rejected.
     */
    public static boolean isPlayable(PlaybackItem r) {
        boolean isValid = false;
        String url = r.getUrl();
        if (url == null || StringsKt.isBlank(url)) {
            return false;
        }
        try {
            Uri parsed = Uri.parse(url);
            boolean isValid2 = false;
            if (!Objects.equals(parsed, Uri.EMPTY) && parsed.getScheme() != null && !isCloudUri(parsed)) {
                isValid2 = true;
            }
            isValid = isValid2;
        } catch (Throwable t) {
            Object errorResponse = ResultKt.createFailure(t);
        }
        return isValid;
    }

    public static boolean isVideoFile(String filePath) {
        return CollectionsKt.contains((Iterable) videoExtensions, filePath != null ? StringsKt.substringAfterLast(filePath, '.', "").toLowerCase(Locale.ROOT) : null);
    }

    public static final boolean isVideoType(String mime, String name) {
        return StringsKt.startsWith(mime, "video/", false) || isVideoFile(name);
    }

    /**
     * Matches "/video/" anywhere in the uri string, or a mime type starting with "video/"; a null
     * mime falls back to the string test.
     */
    public static boolean isVideoUri(Uri uri, String mime) {
        String streamUrl = uri.toString();
        streamUrl.getClass();
        return StringsKt.contains(streamUrl, "/video/", true) || (mime != null && StringsKt.startsWith(mime, "video/", false));
    }

    // ---- MediaStore collections the media library queries (MediaStoreHelper) ----
    public static Uri imagesUri() {
        return android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public static Uri videosUri() {
        return android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public static Uri audioUri() {
        return android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
}
