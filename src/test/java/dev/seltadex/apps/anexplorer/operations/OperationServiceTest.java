/*
 * Robolectric tests that drive OperationService with the same start and cancel intents the app
 * sends. They check the files on disk, the job's status in OperationStateRegistry, the final
 * notification's text, and that the service stopped itself. run() starts a SuspendJob and polls
 * the registry by job.id while idling the main looper, until the status leaves the first two
 * OperationStatus constants. The cancel tests catch a job before it ends: one holds the service's
 * lock so the job stays queued, the other copies a named pipe whose read blocks.
 */
package dev.seltadex.apps.anexplorer.operations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.OperationState;
import unnamed.OperationStateRegistry;
import unnamed.OperationStatus;
import unnamed.OperationType;
import unnamed.SuspendJob;

@RunWith(RobolectricTestRunner.class)
public class OperationServiceTest {

    /**
     * The Robolectric application, used to build intents and to reach the files folder and the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates missing parent folders and overwrites the file, returning it so callers can keep it
     * or chain setLastModified.
     */
    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the operation the way the app does and waits until it has finished. */
    private OperationState run(OperationType type, String target, File... items) throws Exception {
        // Each item goes in by its path; target may be null, as it is for DELETE.
        ArrayList<String> paths = new ArrayList<>();
        for (File item : items) {
            paths.add(item.getPath());
        }
        // job.id is the key the service uses in OperationStateRegistry and that the cancel intent
        // carries.
        SuspendJob job = new SuspendJob(null, type, paths, target);
        Intent intent = new Intent(app, OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_START_OPERATION")
                .putExtra("extra_operation", job);
        // create() then startCommand with flags 0 and start id 1, as the system would deliver the
        // start intent.
        ServiceController<OperationService> controller = Robolectric.buildService(OperationService.class, intent).create().startCommand(0, 1);
        // Polls for up to 10 seconds. Idling the main looper every 20 ms runs whatever the worker
        // posts there, such as notifications and stopSelf. After the deadline the last state,
        // possibly null or unfinished, is returned and the caller's assertions fail on it.
        long end = System.currentTimeMillis() + 10000;
        OperationState state = OperationStateRegistry.states.get(job.id);
        while ((state == null || state.status.ordinal() < 2) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            state = OperationStateRegistry.states.get(job.id);
        }
        // A final idle runs the service's last main-thread work, so isStoppedBySelf is checked
        // after the stop is posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        return state;
    }

    /**
     * Reads the status notification posted under tag "1001" and id 1001 and returns its text.
     * String.valueOf turns a missing text into "null" rather than throwing.
     */
    private String statusText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification("1001", 1001);
        assertNotNull(notification);
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * The steps share files: a, b and folder are copied into to with their contents, and folder's
     * copy includes its nested inner/c.txt. The sources are kept. a is then moved, b renamed to
     * b2.txt, and folder and b2.txt deleted. A copy of a file that does not exist ends FAILED and
     * names the file in the notification.
     */
    @Test
    public void copiesMovesRenamesAndDeletes() throws Exception {
        File dir = new File(app.getFilesDir(), "ops");
        File a = write(new File(dir, "a.txt"), "alpha");
        File b = write(new File(dir, "b.txt"), "beta");
        File folder = new File(dir, "folder");
        write(new File(folder, "inner/c.txt"), "gamma");
        File to = new File(dir, "to");
        to.mkdirs();

        assertEquals(OperationStatus.SUCCESS, run(OperationType.COPY, to.getPath(), a, b, folder).status);
        assertEquals("alpha", read(new File(to, "a.txt")));
        assertEquals("beta", read(new File(to, "b.txt")));
        assertEquals("gamma", read(new File(to, "folder/inner/c.txt")));
        assertTrue(a.exists());
        assertEquals("Complete", statusText());

        File moved = new File(dir, "moved");
        moved.mkdirs();
        assertEquals(OperationStatus.SUCCESS, run(OperationType.MOVE, moved.getPath(), a).status);
        assertFalse(a.exists());
        assertEquals("alpha", read(new File(moved, "a.txt")));

        // For RENAME the target is the full new path, not a folder.
        assertEquals(OperationStatus.SUCCESS, run(OperationType.RENAME, new File(dir, "b2.txt").getPath(), b).status);
        assertFalse(b.exists());
        assertEquals("beta", read(new File(dir, "b2.txt")));

        // DELETE takes no target, and removing a folder takes its contents with it.
        assertEquals(OperationStatus.SUCCESS, run(OperationType.DELETE, null, folder, new File(dir, "b2.txt")).status);
        assertFalse(folder.exists());

        OperationState failed = run(OperationType.COPY, to.getPath(), new File(dir, "missing.txt"));
        assertEquals(OperationStatus.FAILED, failed.status);
        assertTrue(statusText(), statusText().contains("missing.txt"));
    }

    @Test
    public void compressesAndExtractsRefusingEntriesOutside() throws Exception {
        File dir = new File(app.getFilesDir(), "zip");
        File folder = new File(dir, "docs");
        write(new File(folder, "a.txt"), "alpha");
        write(new File(folder, "sub/b.txt"), "beta");
        File archive = new File(dir, "docs.zip");

        // The target "docs" has no extension; the archive appears as docs.zip beside it.
        assertEquals(OperationStatus.SUCCESS, run(OperationType.COMPRESS, new File(dir, "docs").getPath(), folder).status);
        assertTrue(archive.exists());

        File out = new File(dir, "out");
        // Extracting into out recreates the archived folder under its own name, docs.
        assertEquals(OperationStatus.SUCCESS, run(OperationType.UNCOMPRESS, out.getPath(), archive).status);
        assertEquals("alpha", read(new File(out, "docs/a.txt")));
        assertEquals("beta", read(new File(out, "docs/sub/b.txt")));

        // An archive whose first entry "../x" would land in dir, beside out2, followed by a normal
        // ok.txt.
        File evil = new File(dir, "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write(1);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("ok.txt"));
            zip.write(2);
            zip.closeEntry();
        }
        File out2 = new File(dir, "out2");
        // The job still ends SUCCESS. The "../x" entry is skipped while ok.txt is extracted, and
        // out2.list() holding exactly one name shows nothing else was written.
        assertEquals(OperationStatus.SUCCESS, run(OperationType.UNCOMPRESS, out2.getPath(), evil).status);
        assertFalse(new File(dir, "x").exists());
        assertArrayEquals(new String[] {"ok.txt"}, out2.list());
    }

    @Test
    public void cancelStopsAWaitingJob() throws Exception {
        File a = write(new File(app.getFilesDir(), "cancel/a.txt"), "alpha");
        File to = new File(app.getFilesDir(), "cancel/to");
        SuspendJob job = new SuspendJob(null, OperationType.COPY, new ArrayList<>(Arrays.asList(a.getPath())), to.getPath());
        Intent start = new Intent(app, OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_START_OPERATION")
                .putExtra("extra_operation", job);
        // Created without a start command, so the lock can be taken before the job is queued.
        ServiceController<OperationService> controller = Robolectric.buildService(OperationService.class, start).create();
        // Another operation holds the lock, so this one waits until it is cancelled.
        assertTrue(controller.get().lock.tryLock(null));
        // The job now waits for the lock, so it stays PENDING in the registry and stays in the
        // service's jobs map.
        controller.startCommand(0, 1);
        assertEquals(OperationStatus.PENDING, OperationStateRegistry.states.get(job.id).status);
        assertTrue(controller.get().jobs.containsKey(job.id));

        // The cancel intent names the job only by its id; start id 2 is a second command to the
        // same service instance.
        Intent cancel = new Intent(app, OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_CANCEL_OPERATION")
                .putExtra("extra_operation_id", job.id);
        controller.withIntent(cancel).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling a waiting job marks it CANCELLED, posts "Cancelled", stops the service and
        // copies nothing.
        assertEquals(OperationStatus.CANCELLED, OperationStateRegistry.states.get(job.id).status);
        assertEquals("Cancelled", statusText());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(new File(to, "a.txt").exists());
    }

    @Test
    public void progressNotificationShowsTheItemAndItsCancelActionStopsTheJob() throws Exception {
        File dir = new File(app.getFilesDir(), "progress");
        File a = write(new File(dir, "a.txt"), "alpha");
        // Reading a named pipe blocks until the test writes to it, so the job is caught running.
        File pipe = new File(dir, "pipe");
        // mkfifo must exist on the host; a zero exit code means the pipe was made.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        File to = new File(dir, "to");
        to.mkdirs();
        // a.txt copies at once, then reading pipe blocks, so the job stays on its second of two
        // items.
        SuspendJob job = new SuspendJob(null, OperationType.COPY, new ArrayList<>(Arrays.asList(a.getPath(), pipe.getPath())), to.getPath());
        Intent start = new Intent(app, OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_START_OPERATION")
                .putExtra("extra_operation", job);
        ServiceController<OperationService> controller = Robolectric.buildService(OperationService.class, start).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = null;
        long end = System.currentTimeMillis() + 10000;
        // The progress notification has no tag and uses job.id.hashCode() as its id. Its text
        // takes the form index/total - name, so "1/2 - pipe" means the worker is on the pipe.
        while (System.currentTimeMillis() < end) {
            progress = shadowOf(manager).getNotification(null, job.id.hashCode());
            if (progress != null && "1/2 - pipe".equals(String.valueOf(progress.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("1/2 - pipe", String.valueOf(progress.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The progress notification carries a single action, titled "Cancel".
        assertEquals(1, progress.actions.length);
        assertEquals("Cancel", String.valueOf(progress.actions[0].title));

        PendingIntent cancel = progress.actions[0].actionIntent;
        // The intent saved in the Cancel action's PendingIntent is delivered as start command 2,
        // as a tap would deliver it.
        controller.withIntent(shadowOf(cancel).getSavedIntent()).startCommand(0, 2);
        // Opening the pipe for writing and closing it gives the blocked reader end-of-file, so the
        // worker resumes and sees the cancellation.
        new FileOutputStream(pipe).close();
        shadowOf(Looper.getMainLooper()).idle();
        // Idle, wait 200 ms for the worker thread, and idle again, so its final main-thread posts
        // run before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OperationStatus.CANCELLED, OperationStateRegistry.states.get(job.id).status);
        assertEquals("Cancelled", statusText());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // A finished cancelled job is removed from the service's jobs map.
        assertTrue(controller.get().jobs.isEmpty());
    }
}
