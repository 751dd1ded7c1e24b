/*
 * Checks MediaHelper's routing and playback history. launchPlayer, given the MIME type MediaHelper
 * reports for a file, must start the music, video or image viewer with the file's URI as data.
 * Creating the video player from that intent must put the URI at the head of the app's playback
 * history and into the pref_media_history preference. clearPlaybackHistory must then remove it
 * from both. A second test checks that the parent of an archive entry whose folder name holds '#'
 * keeps the whole folder path and the same archive URI.
 */
package dev.seltadex.apps.anexplorer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import unnamed.ArchiveLocation;
import unnamed.ArchiveParser;
import unnamed.MediaHelper;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    /**
     * The content is three arbitrary bytes, so the files differ only in their names.
     */
    private static Uri writeFile(String name) throws Exception {
        File file = new File(DocumentsApplication.getInstance().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return Uri.fromFile(file);
    }

    private static Intent open(FragmentActivity host, Uri uri) {
        // An empty ArrayMap is passed as the last argument of launchPlayer.
        MediaHelper.launchPlayer(host, uri, MediaHelper.getMimeType(host, uri), new ArrayMap<>());
        // getNextStartedActivity removes the intent it returns, so each call to open sees only the
        // intent of its own launch, or null if nothing started.
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void mediaFilesOpenInTheirViewerAndEnterTheHistory() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Uri mp3 = writeFile("song.mp3");
        Uri mp4 = writeFile("clip.mp4");
        Uri jpg = writeFile("photo.jpg");

        Intent audio = open(host, mp3);
        assertEquals(MusicPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(mp3, audio.getData());
        Intent video = open(host, mp4);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        Intent image = open(host, jpg);
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(jpg, image.getData());

        // The history is checked after the player activity is created from the very intent the
        // helper launched.
        Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();
        // The head of the history holds the video's URI string.
        assertEquals(mp4.toString(), DocumentsApplication.getInstance().playbackHistory.items.peekFirst().uri);
        String stored = PreferenceManager.getDefaultSharedPreferences(host).getString("pref_media_history", "");
        // The history is persisted as a string in the default shared preferences, so the file name
        // shows up in it.
        assertTrue(stored, stored.contains("clip.mp4"));

        MediaHelper.clearPlaybackHistory();
        assertTrue(DocumentsApplication.getInstance().playbackHistory.items.isEmpty());
        stored = PreferenceManager.getDefaultSharedPreferences(host).getString("pref_media_history", "");
        assertFalse(stored, stored.contains("clip.mp4"));
    }

    /** An entry of an archive whose folder holds a '#' goes up to that folder, in the same archive. */
    @Test
    public void anArchiveEntryGoesUpToItsFolder() {
        String archives = "dev.seltadex.apps.anexplorer.free.archives.documents";
        Uri zip = Uri.parse("content://dev.seltadex.apps.anexplorer.free.externalstorage.documents/document/primary%3Adocs.zip");
        // '#' starts a URI fragment, so the document id must survive encoding by buildDocumentUri
        // and decoding by getDocumentId. Otherwise the path would be cut at "/Photos ".
        Uri entry = DocumentsContract.buildDocumentUri(archives, new ArchiveLocation(zip, 0, "/Photos #1/a.jpg").toIdString());
        ArchiveLocation parent = ArchiveParser.parse(DocumentsContract.getDocumentId(MediaHelper.getParentUri(entry)));
        // The parent of "/Photos #1/a.jpg" is the folder with its trailing slash, "/Photos #1/",
        // inside the same zip.
        assertEquals("/Photos #1/", parent.path);
        assertEquals(zip, parent.uri);
    }
}
