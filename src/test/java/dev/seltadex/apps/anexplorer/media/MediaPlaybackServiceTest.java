/*
 * Runs MediaPlaybackService as a Media3 library service over MediaStoreTestProvider, which setUp
 * registers under MediaStore's authority. The service's queries therefore reach the SQLite tables
 * that addMedia fills. connect creates the service, hands its binder to Robolectric's bindService
 * and builds a MediaBrowser. The browser's futures are drained by await, which pumps the main
 * looper. One test walks the browse tree and the search; the other plays generated MP3 data and
 * checks which positions the playback history keeps. tearDown releases the browser before
 * destroying the service.
 */
package dev.seltadex.apps.anexplorer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.media3.common.MediaItem;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.SessionToken;

import com.google.common.collect.ImmutableList;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
    private final Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private Application app;
    private File dir;
    private ServiceController<MediaPlaybackService> service;
    private MediaBrowser browser;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = app.getFilesDir();
        // setupContentProvider makes a new provider instance for each test, so each test starts
        // with an empty in-memory database.
        Robolectric.setupContentProvider(MediaStoreTestProvider.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper, and the clock the player's thread follows, in 10 ms steps until done or steps ran out. */
    private static void run(int steps, BooleanSupplier done) throws InterruptedException {
        // Each step moves the main looper's clock on 10 ms and also sleeps 10 ms of real time, so
        // looper-scheduled work and the player's own thread advance together. For example, 1000
        // steps are about 10 s; the caller checks the outcome itself.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        run(1000, done);
    }

    /** The library's answer, computed on the service's threads (at most 30 s of real time). */
    private static <T> T await(Future<T> future) throws Exception {
        // A 30 s real-time deadline. If the future is still not done, get with a 1 s timeout
        // throws TimeoutException, so a stuck call fails the test instead of blocking it.
        long end = System.currentTimeMillis() + 30_000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    /** Writes a file into folder and enters it in MediaStore's collection, as the media scanner would. */
    private Uri addMedia(Uri collection, String folder, String name, String mime, long durationMs, byte[] content) throws Exception {
        // The folder name becomes the browse folder's title, which the listing test checks as
        // "Music", "Movies" and "Pictures".
        File file = new File(new File(dir, folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The provider's openFile reads this _data path, so playback uses the real file written
        // here.
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // File.lastModified is in milliseconds and the date columns take seconds, hence the
        // division by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The duration is declared apart from the content. The listing test pairs 3 bytes with
        // 180,000 ms, and the playback test relies on the declared duration matching the generated
        // frames.
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        // Returns the collection URI with the new row id appended; the playback test compares this
        // URI's string with the current item's mediaId.
        return app.getContentResolver().insert(collection, values);
    }

    /** An MP3 of silent 32 kbit/s mono frames (144 bytes, 36 ms each) lasting the given seconds. */
    private static byte[] mp3(int seconds) {
        // Integer division drops partial frames. For example, 120 s gives 120000 / 36 = 3333
        // frames (119,988 ms) in 479,952 bytes, and 10 s gives 277 frames in 39,888 bytes.
        int frames = seconds * 1000 / 36;
        byte[] data = new byte[frames * 144];
        for (int i = 0; i < frames; i++) {
            // Every frame gets the same four leading bytes; its other 140 bytes stay zero.
            data[i * 144] = (byte) 0xFF;
            data[i * 144 + 1] = (byte) 0xFB;
            data[i * 144 + 2] = 0x18;
            data[i * 144 + 3] = (byte) 0xC0;
        }
        return data;
    }

    /** Connects a media browser the way a media client does: by binding the service's library interface. */
    private MediaBrowser connect() throws Exception {
        ComponentName name = new ComponentName(app, MediaPlaybackService.class);
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setComponent(name);
        // Only create() runs. The binder from onBind is registered so that any bindService to this
        // component gets it, which is how the browser's connection reaches the service.
        service = Robolectric.buildService(MediaPlaybackService.class, bind).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(bind));
        // buildAsync completes through main-looper work, so it is awaited like the library calls.
        browser = await(new MediaBrowser.Builder(app, new SessionToken(app, name)).buildAsync());
        return browser;
    }

    @After
    public void tearDown() {
        // The browser is released before the service is destroyed, and each is skipped if the test
        // never connected.
        if (browser != null) browser.release();
        if (service != null) service.destroy();
    }

    private List<MediaItem> children(MediaBrowser browser, String parentId) throws Exception {
        // Asks for the first page of up to 50 children. A non-success result fails the assertion
        // here rather than returning a null list.
        LibraryResult<ImmutableList<MediaItem>> result = await(browser.getChildren(parentId, 0, 50, null));
        assertEquals(LibraryResult.RESULT_SUCCESS, result.resultCode);
        return result.value;
    }

    private static List<String> ids(List<MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaItem item : items) ids.add(item.mediaId);
        return ids;
    }

    private static String path(MediaItem item) {
        // Items carry their file path in the metadata extras under "_data", which is how the tests
        // identify files.
        return item.mediaMetadata.extras.getString("_data");
    }

    @Test
    public void libraryListsAndSearchesTheMediaOnTheDevice() throws Exception {
        byte[] bytes = {1, 2, 3};
        addMedia(audio, "Music", "beach song.mp3", "audio/mpeg", 180_000, bytes);
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "beach clip.mp4", "video/mp4", 90_000, bytes);
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures", "beach photo.jpg", "image/jpeg", 0, bytes);
        String song = new File(dir, "Music/beach song.mp3").getPath();
        String clip = new File(dir, "Movies/beach clip.mp4").getPath();
        String photo = new File(dir, "Pictures/beach photo.jpg").getPath();
        File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        // The public Download folder is created before connecting, so it exists when the home is
        // listed.
        assertTrue(downloads.mkdirs() || downloads.isDirectory());
        MediaBrowser browser = connect();

        LibraryResult<MediaItem> root = await(browser.getLibraryRoot(null));
        assertEquals("root", root.value.mediaId);
        // The root has exactly one child, home_root.
        assertEquals(List.of("home_root"), ids(children(browser, "root")));
        List<String> home = ids(children(browser, "home_root"));
        assertTrue(home.toString(), home.containsAll(List.of("audio_root", "video_root", "image_root")));
        // Unpaid, the home lists the Download folder's root too.
        assertTrue(home.toString(), home.contains("root_downloads"));

        // Each media root lists the folder holding the test's file, and the folder lists the file.
        String[][] expected = {{"audio_root", "Music", song}, {"video_root", "Movies", clip}, {"image_root", "Pictures", photo}};
        // Each row is {media root id, expected folder title, expected file path}, and each root
        // must show exactly one folder holding exactly one file.
        for (String[] kind : expected) {
            List<MediaItem> folders = children(browser, kind[0]);
            assertEquals(kind[0], 1, folders.size());
            assertEquals(kind[1], folders.get(0).mediaMetadata.title.toString());
            List<MediaItem> files = children(browser, folders.get(0).mediaId);
            assertEquals(kind[0], 1, files.size());
            assertEquals(kind[2], path(files.get(0)));
        }

        // search has to be called before getSearchResult. "Beach" matches names written "beach",
        // so the match ignores case.
        assertEquals(LibraryResult.RESULT_SUCCESS, await(browser.search("Beach", null)).resultCode);
        List<MediaItem> found = await(browser.getSearchResult("Beach", 0, 10, null)).value;
        List<String> paths = new ArrayList<>();
        for (MediaItem item : found) paths.add(path(item));
        // The results come in the order audio, video, images, the same order in which the rows
        // were added.
        assertEquals(List.of(song, clip, photo), paths);
        // A query with no match gives an empty list, not an error.
        assertTrue(await(browser.getSearchResult("nothing", 0, 10, null)).value.isEmpty());
    }

    /** Plays the library's first search result for query from positionMs, then pauses it. */
    private static void playAndPause(MediaBrowser browser, String query, long positionMs) throws Exception {
        // Takes the first match, with a page size of 1.
        MediaItem item = await(browser.getSearchResult(query, 0, 1, null)).value.get(0);
        browser.setMediaItem(item, positionMs);
        browser.prepare();
        browser.play();
        // until gives playback about 10 s to start before the assertion checks it.
        until(browser::isPlaying);
        assertTrue(query, browser.isPlaying());
        browser.pause();
    }

    @Test
    public void playbackResumesTheLastLongClipWhereItPaused() throws Exception {
        Uri talk = addMedia(audio, "Music", "talk.mp3", "audio/mpeg", 120_000, mp3(120));
        Uri jingle = addMedia(audio, "Music", "jingle.mp3", "audio/mpeg", 10_000, mp3(10));
        MediaBrowser browser = connect();
        unnamed.HistoryStore history = DocumentsApplication.getInstance().playbackHistory;

        playAndPause(browser, "talk", 75_000);
        // The history entry appears only after some later work, so it is polled.
        until(() -> history.findEntry(talk) != null);
        long saved = history.findEntry(talk).position;
        // Playback starts at 75,000 ms and runs only until isPlaying is seen, so the kept position
        // lands a little past the start, under 80 s.
        assertTrue(String.valueOf(saved), saved >= 75_000 && saved < 80_000);
        // A clip under a minute is not remembered.
        playAndPause(browser, "jingle", 5_000);
        // Runs 100 steps (about 1 s) with a condition that is never true, giving the short clip
        // time to be recorded before checking that it was not.
        run(100, () -> false);
        assertNull(history.findEntry(jingle));

        // With the queue emptied, play must bring back the remembered clip.
        browser.clearMediaItems();
        browser.play();
        // Within 10 s of playback a start from 0 could not reach the saved position; the session
        // reports the position at least every 3 s.
        until(() -> browser.isPlaying() && browser.getCurrentPosition() >= saved);
        assertEquals(talk.toString(), browser.getCurrentMediaItem().mediaId);
        long resumed = browser.getCurrentPosition();
        // The position must be at least the saved one and under 4 s beyond it; the 4 s allows for
        // the session's up-to-3 s report interval.
        assertTrue(resumed + " after " + saved, resumed >= saved && resumed < saved + 4_000);
    }
}
