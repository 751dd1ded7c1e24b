/*
 * Turns media-store rows, arbitrary URIs and built-in sample lists into MediaItem objects with
 * MediaMetadata attached. The three cursor readers share one metadata path:
 * buildMetadataWithDefaults hands off to buildMetadata, which packs path, duration, date and size
 * into an extras Bundle. itemFromUri works out those same fields from the URI scheme and media
 * type and then builds its metadata directly. The static sample lists are filled once in the class
 * initializer, and getAudioSampleItems reads the audio list.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.ContentUris;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.C;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MediaSamplesKt {
    /**
     * Two fixed VideoSample entries, built once when the class loads and never changed afterwards.
     */
    public static final List videoSamples;
    /**
     * AudioSample entries built once at class load; in the code shown, only getAudioSampleItems
     * reads them.
     */
    public static final List audioSamples;

    static {
         videoSamples=java.util.Arrays.asList(new VideoSample[]{
                new VideoSample(2097152L, "Big Buck Bunny (720p)", "https://test-videos.co.uk/vids/bigbuckbunny/mp4/h264/720/Big_Buck_Bunny_720_10s_2MB.mp4", "1280×720"),
                new VideoSample(20971520L, "Jellyfish", "https://test-videos.co.uk/vids/jellyfish/mp4/h264/1080/Jellyfish_1080_10s_20MB.mp4", "1920×1080")
        });
         audioSamples=java.util.Arrays.asList(new AudioSample[]{
                new AudioSample(375000L, 9000000L, "SoundHelix Song 1", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3", "Synth Collection"),
                new AudioSample(345000L, 8300000L, "SoundHelix Song 2", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-2.mp3", "Drum Beats"),
                new AudioSample(360000L, 8600000L, "SoundHelix Song 3", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-3.mp3", "Orchestra")
        });
    }

    /**
     * Reads one audio row by column position: 0 id, 1 title, 2 mime, 3 path, 4 date, 5 size, 6
     * duration, 7 album, 8 artist, so the query projection must list its columns in exactly that
     * order. A null title, mime, album or artist becomes an empty string. The item URI comes from
     * DocumentUris, and the id joins the audio_ prefix with the row id.
     */
    public static final MediaItem audioFromCursor(Cursor cursor) {
        // Throws NullPointerException at once when cursor is null, before any column is read.
        cursor.getClass();
        long id = cursor.getLong(0);
        String title2 = cursor.getString(1);
        if (title2 == null) title2 = "";
        String mime = cursor.getString(2);
        if (mime == null) mime = "";
        String data1 = cursor.getString(3);
        // Scales the stored date by 1000, so a column value of 60 becomes 60000.
        long dateAdded = cursor.getLong(4) * 1000L;
        long size = cursor.getLong(5);
        long duration = cursor.getLong(6);
        String album = cursor.getString(7);
        if (album == null) album = "";
        String artist = cursor.getString(8);
        if (artist == null) artist = "";
        Uri audioDocumentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        String tag = kotlin.text.StringsKt.removeSuffix("audio_", "_");
        kotlin.Lazy iconMap = MediaHelper.docIconMap;
        Uri build = MediaHelper.buildMediaUri(id, tag);
        String subtitle;
        // With artist "A" and album "B" the subtitle is "A • B"; with only one of them set it is
        // that one alone, and with neither it is an empty string.
        if (artist.length() > 0 && album.length() > 0) {
            subtitle = artist + " • " + album;
        } else {
            subtitle = artist.length() == 0 ? (album.length() == 0 ? "" : album) : artist;
        }
        Uri imagesUri = MediaStoreHelper.imagesUri;
        Bundle gridStyle = MediaStoreHelper.gridStyleBundle;
        // Media type 1 marks audio; the item is playable but not browsable, and the shared
        // grid-style bundle is merged into the extras.
        MediaMetadata metadata = buildMetadata(title2, subtitle, artist, album, build, data1, duration, dateAdded, size, 1, false, true, gridStyle);
        String key = "" + "audio_" + ":" + String.valueOf(id);
        MediaItem.Builder item = new MediaItem.Builder();
        item.setMediaId(key);
        item.setUri(audioDocumentUri);
        item.setMimeType(mime);
        item.setMediaMetadata(metadata);
        return item.build();
    }

    /**
     * Uses the same leading column order as the audio reader but reads only columns 0 to 5, since
     * images carry no duration, artist or album.
     */
    public static final MediaItem imageFromCursor(Cursor cursor) {
        cursor.getClass();
        long imageId = cursor.getLong(0);
        String title2 = cursor.getString(1);
        if (title2 == null) title2 = "";
        String mime = cursor.getString(2);
        if (mime == null) mime = "";
        String data1 = cursor.getString(3);
        long dateAdded = cursor.getLong(4) * 1000L;
        long size = cursor.getLong(5);

        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        kotlin.Lazy iconMap = MediaHelper.docIconMap;
        Uri build = MediaHelper.buildMediaUri(imageId, "image");

        String subtitle = null;
        // A zero or negative size leaves the subtitle null, so buildMetadata sets no subtitle at
        // all.
        if (size > 0L) {
            subtitle = Formatter.formatFileSize(DocumentsApplication.getInstance(),
                    size) + " ";
        }

        Uri imagesUri = MediaStoreHelper.imagesUri;
        Bundle gridStyle = MediaStoreHelper.gridStyleBundle;
        // Flag 76 contains bit 64, so the duration is forced to 0, but it does not contain bit
        // 4096, so the grid-style extras are kept; media type 0 is used for images.
        MediaMetadata metadata = buildMetadataWithDefaults(title2, subtitle, build,
                data1, 0L, dateAdded, size, 0, false,
                true, gridStyle, 76);

        String key = "" + "image_" + ":" + String.valueOf(imageId);
        MediaItem.Builder item = new MediaItem.Builder();
        item.setMediaId(key);
        item.setUri(image);
        item.setMimeType(mime);
        item.setImageDurationMs(C.TIME_UNSET);
        item.setMediaMetadata(metadata);
        return item.build();
    }

    /**
     * Columns 0 to 6 match the audio reader; column 7 holds the artist here, and no album is read.
     */
    public static final MediaItem videoFromCursor(Cursor cursor) {
        cursor.getClass();
        long videoId = cursor.getLong(0);
        String title2 = cursor.getString(1);
        if (title2 == null) {
            title2 = "";
        }
        String mime = cursor.getString(2);
        if (mime == null) {
            mime = "";
        }
        String data1 = cursor.getString(3);
        long dateAdded = cursor.getLong(4) * 1000L;
        long size = cursor.getLong(5);
        long duration = cursor.getLong(6);
        String artist = cursor.getString(7);
        if (artist == null) {
            artist = "";
        }

        Uri document = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
        String tag = kotlin.text.StringsKt.removeSuffix("video_", "_");
        kotlin.Lazy iconMap = MediaHelper.docIconMap;
        Uri build = MediaHelper.buildMediaUri(videoId, tag);

        String subtitle;
        // A non-empty artist gives the formatted duration, then " • ", then the artist; an empty
        // artist leaves the formatted duration alone.
        if (artist.length() > 0) {
            subtitle = MediaHelper.formatDuration(duration) + " • " + artist;
        } else {
            subtitle = MediaHelper.formatDuration(duration);
        }

        Uri imagesUri = MediaStoreHelper.imagesUri;
        Bundle gridStyle = MediaStoreHelper.gridStyleBundle;
        // Flag 12 lacks bit 64, so the real duration is kept, and it lacks bit 4096, so the extras
        // stay; media type 6 marks video.
        MediaMetadata metadata = buildMetadataWithDefaults(title2, subtitle, build, data1, duration, dateAdded, size, 6, false, true, gridStyle, 12);
        String key = "" + "video_" + ":" + String.valueOf(videoId);
        MediaItem.Builder item2 = new MediaItem.Builder();
        item2.setMediaId(key);
        item2.setUri(document);
        item2.setMimeType(mime);
        item2.setMediaMetadata(metadata);
        return item2.build();
    }

    // Bits of defaults select defaults for omitted arguments: 4 subtitle, 16 size, 64 icon, 256 extras.
    public static MediaItem buildItem(String mediaId, String title, String subtitle, int mediaType, long size, Uri iconUri, Bundle bundle, int defaults) {
        if ((defaults & 4) != 0) {
            subtitle = null;
        }
        if ((defaults & 16) != 0) {
            size = 0;
        }
        if ((defaults & 64) != 0) {
            iconUri = null;
        }
        Bundle extras = (defaults & 256) != 0 ? null : bundle;
        // mediaId and title must be non-null. These checks run after the defaults are applied, so
        // a null icon or bundle is still accepted.
        mediaId.getClass();
        title.getClass();
        MediaMetadata buildMetadata = buildMetadataWithDefaults(title, subtitle,
                iconUri, subtitle, 0L, 0L,
                size, mediaType, true, false, extras, 76);

        MediaItem.Builder item = new MediaItem.Builder();
        item.setMediaId(mediaId);
        item.setMediaMetadata(buildMetadata);
        return item.build();
    }

    /**
     * Builds an item for any URI. Four sources are tested in order: media-store URIs, content
     * URIs, file URIs and everything else. Each branch sets the title, size, date, path, icon,
     * artist, album and the browsable and playable flags, which the subtitle, metadata and id
     * steps below then share.
     */
    public static final MediaItem itemFromUri(Context context, Uri uri, String str, Bundle bundle) {
        // The icon starts out as the URI itself; only stream URIs in the last branch keep it.
        Uri iconUri = uri;
        uri.getClass();
        str.getClass();
        ContentResolver contentResolver = context.getContentResolver();
        kotlin.Lazy iconMap = MediaHelper.docIconMap;
        String mime = MediaHelper.getMimeType(context, uri);
        // Throughout this method, media type 1 is treated as audio and 6 as video; any other value
        // takes the image or generic path.
        int mediaType = MediaHelper.getMediaTypeFromMime(mime);
        String artist;
        boolean browsable;
        boolean playable;
        String album;
        String str3;
        String path;
        long size;
        String title;
        long dateModified;
        if (MediaHelper.isMediaUri(uri)) {
            // Non-audio media URIs query only the id column to find a row whose URI becomes the
            // icon; when no row is found, the item gets no icon.
            if (mediaType != 1) {
                if (mediaType != 6) {
                    contentResolver.getClass();
                    Long rowId = queryRowId(contentResolver, uri);
                    if (rowId != null) {
                        iconUri = MediaHelper.buildMediaUri(rowId, "image");
                    } else {
                        iconUri = null;
                    }
                } else {
                    contentResolver.getClass();
                    Long rowId = queryRowId(contentResolver, uri);
                    if (rowId != null) {
                        iconUri = MediaHelper.buildMediaUri(rowId, "video");
                    } else {
                        iconUri = null;
                    }
                }
                artist = null;
                album = null;
            } else {
                contentResolver.getClass();
                // Audio rows also supply the artist and album, which feed the audio subtitle
                // below.
                Cursor audioRow = contentResolver.query(uri, new String[]{"artist", "album", "_id"}, null, null, null);
                if (audioRow != null && audioRow.moveToFirst()) {
                    artist = audioRow.getString(0);
                    album = audioRow.getString(1);
                    iconUri = MediaHelper.buildMediaUri(audioRow.getLong(2), "audio");
                    audioRow.close();
                } else {
                    if (audioRow != null) audioRow.close();
                    iconUri = null;
                    artist = null;
                    album = null;
                }
            }
            browsable = false;
            playable = true;
            str3 = "media_";
            path = null;
            size = 0L;
            dateModified = 0L;
            // Media-store items use the caller's title and report no size, date or path.
            title = str;
        } else if ("content".equals(uri.getScheme())) {
            DocumentFileBase doc = new DocumentInfo2(context, uri);
            title = doc.getName();
            // ensureLoaded runs before each read of size and lastModified, so those fields are
            // filled from the document rather than left at their defaults.
            doc.lastModified();
            size = doc.size;
            doc.lastModified();
            dateModified = doc.lastModified;
            iconUri = UriConverter.convert(doc.uri);
            path = uri.getPath();
            if (path == null) {
                path = null;
            }
            // Directories are browsable but not playable; plain files are the reverse.
            if (doc.isDirectory()) {
                playable = false;
                str3 = "storage_";
                artist = null;
                album = null;
                browsable = true;
            } else {
                playable = true;
                str3 = "storage_";
                artist = null;
                album = null;
                browsable = false;
            }
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
            if (path != null) {
                File javaFile = new File(path);
                DocumentFileBase doc = (javaFile.exists() ? new DocumentInfo2(context, javaFile) : null);
                // A null document means the path could not be resolved, so the item falls back to
                // the caller's title, no icon, and zero size and date.
                if (doc != null) {
                    title = doc.getName();
                    size = doc.getSize();
                    doc.lastModified();
                    str3 = "storage_";
                    dateModified = doc.lastModified;
                    // A second lookup, this time passing true, gives the document whose URI
                    // becomes the thumbnail icon.
                    DocumentFileBase thumbDoc = (javaFile.exists() ? new DocumentInfo2(context, javaFile) : null);
                    if (thumbDoc != null) {
                                    iconUri = UriConverter.convert(thumbDoc.uri);
                    } else {
                        iconUri = null;
                    }
                    if (doc.isDirectory()) {
                        playable = false;
                        browsable = true;
                    } else {
                        browsable = false;
                        playable = true;
                    }
                } else {
                    str3 = "storage_";
                    title = str;
                    browsable = false;
                    playable = true;
                    dateModified = 0L;
                    size = 0L;
                    iconUri = null;
                }
                album = null;
                artist = null;
            } else {
                str3 = "storage_";
                title = str;
                browsable = false;
                playable = true;
                size = 0L;
                dateModified = 0L;
                iconUri = null;
                artist = null;
                album = null;
                path = null;
            }
        } else {
            str3 = "storage_";
            // Stream URIs keep the URI itself as their icon; any other scheme gets a built-in
            // drawable chosen by media type, with 0 for image, 1 for audio, 6 for video, and a
            // generic one otherwise.
            if (MediaHelper.isStreamUri(uri)) {
                title = str;
            } else {
                if (mediaType != 0) {
                    if (mediaType != 1) {
                        if (mediaType != 6) {
                            iconUri = MimeTypes.getIconUri(R.drawable.ic_doc_generic);
                            iconUri.getClass();
                        } else {
                            iconUri = MimeTypes.getIconUri(R.drawable.ic_doc_video);
                            iconUri.getClass();
                        }
                    } else {
                        iconUri = MimeTypes.getIconUri(R.drawable.ic_doc_audio);
                        iconUri.getClass();
                    }
                } else {
                    iconUri = MimeTypes.getIconUri(R.drawable.ic_doc_image);
                    iconUri.getClass();
                }
                title = str;
            }
            browsable = false;
            playable = true;
            size = 0L;
            dateModified = 0L;
            artist = null;
            album = null;
            path = null;
        }
        String subtitle;
        if (mediaType == 1) {
            // Only audio items get an artist and album subtitle. An empty artist falls through to
            // the album, and a null artist, or an empty artist with a null album, leaves the
            // subtitle null.
            if (artist != null && artist.length() > 0 && album != null && album.length() > 0) {
                subtitle = artist + " • " + album;
            } else if (artist != null) {
                if (artist.length() != 0) {
                    subtitle = artist;
                } else if (album != null) {
                    if (album.length() == 0) {
                        subtitle = "";
                    } else {
                        subtitle = album;
                    }
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
        } else {
            subtitle = null;
        }
        // Without an audio subtitle, fall back to size and modification date.
        if (subtitle == null || subtitle.length() == 0) {
            // For example, size 2048 with a positive date gives the formatted size, " • ", and the
            // formatted date; a zero size with no date leaves no subtitle at all.
            int sizeSign = size < 0L ? -1 : size == 0L ? 0 : 1;
            if (sizeSign > 0 && dateModified > 0L) {
                subtitle = Formatter.formatFileSize(context, size) + " • " +
                        DateUtils.formatDateTime(context, dateModified, DateUtils.FORMAT_SHOW_DATE);
            } else if (dateModified > 0L) {
                subtitle = DateUtils.formatDateTime(context, dateModified, DateUtils.FORMAT_SHOW_DATE);
            } else if (sizeSign > 0) {
                subtitle = Formatter.formatFileSize(context, size);
            } else {
                subtitle = null;
            }
        }
        MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();
        metaBuilder.setTitle(title);
        metaBuilder.setMediaType(mediaType);
        metaBuilder.setIsPlayable(playable);
        metaBuilder.setIsBrowsable(browsable);
        if (subtitle != null) {
            metaBuilder.setSubtitle(subtitle);
        }
        if (artist != null) {
            metaBuilder.setArtist(artist);
        }
        if (album != null) {
            metaBuilder.setAlbumTitle(album);
        }
        if (iconUri != null) {
            metaBuilder.setArtworkUri(iconUri);
        }
        // Duration is always 0 here. The caller's bundle is merged last, so any matching keys in
        // it replace these defaults.
        Bundle root = new Bundle();
        root.putString("_data", path);
        root.putLong("_size", size);
        root.putLong("date_modified", dateModified);
        root.putLong("duration", 0L);
        if (bundle != null) {
            root.putAll(bundle);
        }
        metaBuilder.setExtras(root);
        MediaMetadata metadata = metaBuilder.build();
        // Any type other than audio (1) or video (6) gets the image_ prefix. The source prefix is
        // media_ only for media-store URIs and storage_ for everything else.
        String prefix = mediaType != 1 ? (mediaType != 6 ? "image_" : "video_") : "audio_";
        Uri uri2 = MediaStoreHelper.imagesUri;
        String id = uri.toString();
        id.getClass();

        String prefix2 = str3;
        String key = prefix2 + prefix + ":" + id;
        MediaItem.Builder item = new MediaItem.Builder();
        item.setMediaId(key);
        item.setUri(uri);
        item.setMediaMetadata(metadata);
        // Stream URIs get no MIME type.
        if (!MediaHelper.isStreamUri(uri)) {
            item.setMimeType(mime);
        }
        // An image/ MIME type flags the item as an image, just as imageFromCursor always does.
        boolean startsWith = mime.startsWith("image/");
        if (startsWith) {
            item.setImageDurationMs(C.TIME_UNSET);
        }
        return item.build();
    }

    /**
     * Central metadata builder used by every path except itemFromUri. Optional text and the icon
     * are set only when they are non-null. Path, duration, date and size always go into the
     * extras, and the extras argument is merged afterwards, so any matching keys from it win.
     */
    public static final MediaMetadata buildMetadata(String title, String subtitle,
                                              String artist, String album,
                                              Uri uri, String path,
                                              long duration, long timestamp, long size,
                                              int mediaType, boolean isBrowsable,
                                              boolean isPlayable, Bundle extras) {
        title.getClass();
        MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();
        metaBuilder.setTitle(title);
        if (subtitle != null) metaBuilder.setSubtitle(subtitle);
        if (artist != null) metaBuilder.setArtist(artist);
        if (album != null) metaBuilder.setAlbumTitle(album);
        if (uri != null) metaBuilder.setArtworkUri(uri);
        Bundle root = new Bundle();
        root.putString("_data", path);
        root.putLong("duration", duration);
        root.putLong("date_modified", timestamp);
        root.putLong("_size", size);
        if (extras != null) root.putAll(extras);
        metaBuilder.setExtras(root);
        metaBuilder.setMediaType(mediaType);
        metaBuilder.setIsBrowsable(isBrowsable);
        metaBuilder.setIsPlayable(isPlayable);
        return metaBuilder.build();
    }

    // Bit 64 of defaults drops the duration, bit 4096 drops the extras.
    public static MediaMetadata buildMetadataWithDefaults(String title, String subtitle, Uri uri, String path,
                                                    long duration, long timestamp, long size, int mediaType, boolean isBrowsable,
                                                    boolean isPlayable, Bundle extras, int defaults) {
        // Always passes a null artist and album, so metadata built through this route never
        // carries either.
        return buildMetadata(title, subtitle, null, null, uri, path, (defaults & 64) != 0 ? 0L : duration, timestamp, size, mediaType, isBrowsable, isPlayable,
                (defaults & 4096) != 0 ? null : extras);
    }

    /**
     * Maps each audio sample to a playable item. The sample's URL serves as its URI, its stored
     * path and the id suffix, and the current time serves as its date, so the dates differ between
     * calls. The result list is pre-sized to the number of samples.
     */
    public static final ArrayList<MediaItem> getAudioSampleItems() {
        List list = audioSamples;
        Iterable $this$map$iv = list;
        Collection destination$iv$iv = new ArrayList(list.size());
        Iterator iterator = $this$map$iv.iterator();
        while (iterator.hasNext()) {
            Object item$iv$iv = iterator.next();
            AudioSample it = (AudioSample) item$iv$iv;
            String url = it.url;
            String key = it.url;
            String album = it.album;
            String artist = it.artist;
            Uri uri = Uri.parse(url);

            // Artist and album are always joined, without the empty checks that audioFromCursor
            // applies.
            String subtitle = artist + " • " + album;
            String title = it.title;
            long duration = it.duration;
            long dateAdded = System.currentTimeMillis();
            long size = it.size;
            Uri imagesUri = MediaStoreHelper.imagesUri;
            Bundle gridStyle = MediaStoreHelper.gridStyleBundle;
            MediaMetadata metadata = buildMetadata(title, subtitle, artist, album, uri, key, duration, dateAdded, size, 1, false, true, gridStyle);

            String audio_ = "audio_";
            String key2 = "" + audio_ + ":" + key;
            MediaItem.Builder item = new MediaItem.Builder();
            item.setMediaId(key2);
            item.setUri(uri);
            item.setMimeType(it.mimeType);
            item.setMediaMetadata(metadata);

            destination$iv$iv.add(item.build());
        }
        return (ArrayList) destination$iv$iv;
    }

    /** The _id of the first row at uri, or null when there is none. */
    private static Long queryRowId(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
