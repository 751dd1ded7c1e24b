/*
 * Runs the APK install path without a real package manager, with the system's half played by hand.
 * RecordingSession replaces the session so that written bytes and the IntentSender given to commit
 * are kept. The test then runs ApkInstaller.install to completion and feeds two status intents
 * into that sender. A pending-user-action status must start the confirmation activity and post no
 * event. A success status must post exactly one ACTION_APP_INSTALLATION broadcast with the success
 * flag and package name. The shadow's fields are static, so every session shares them.
 */
package dev.seltadex.apps.anexplorer.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import unnamed.ApkInstaller;
import unnamed.InstallSource;

/**
 * Installing an APK file: ApkInstaller writes its bytes into a PackageInstaller session and commits
 * it; ApkInstallReceiver takes the session's result and puts it on the app's events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApkInstallTest.RecordingSession.class)
public class ApkInstallTest {

    /**
     * Robolectric's session, keeping what is written into it and the committed result receiver
     * (Robolectric's own commit answers at once without the status the system sends).
     */
    @Implements(PackageInstaller.Session.class)
    public static class RecordingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Every openWrite call returns this one stream, so whatever any session writes is appended
         * here.
         */
        static final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * Holds the receiver passed to commit, so the test can deliver status intents later; it
         * stays null until a commit happens.
         */
        static IntentSender statusReceiver;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
            // offsetBytes and lengthBytes are ignored, so writes always append in call order.
            return written;
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            // super is not called, so no result is sent at commit; the test decides when and what
            // the status is.
            RecordingSession.statusReceiver = statusReceiver;
        }
    }

    @Test
    public void apkBytesGoIntoASessionAndTheReceiverPostsTheResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(Files.createTempDirectory("apk").toFile(), "notes.apk");
        // The content is only compared back, byte for byte, against what the session received.
        byte[] bytes = {'P', 'K', 3, 4, 42, 7};
        Files.write(apk.toPath(), bytes);
        List<Intent> events = new ArrayList<>();
        // Registered before the install so that every ACTION_APP_INSTALLATION broadcast the
        // receiver posts is collected in events.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(ApkInstallReceiver.ACTION_APP_INSTALLATION), Context.RECEIVER_NOT_EXPORTED);

        ApkInstaller installer = new ApkInstaller(context);
        // runBlocking with an empty context runs the suspending install on this thread until it
        // returns. By then the session has been written and committed, and the lambda hands
        // runBlocking's continuation straight to install.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> installer.install(new InstallSource(Collections.singletonList(Uri.fromFile(apk))), cont));
        // Exactly one session was created for the single URI in the InstallSource.
        assertEquals(1, context.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertArrayEquals(bytes, RecordingSession.written.toByteArray());

        // The system answers as it does: first asking the user to confirm, then the outcome.
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Sending through the captured IntentSender delivers the intent as the system would
        // deliver the session status, with result code 0 and no completion callback.
        RecordingSession.statusReceiver.sendIntent(context, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm), null, null);
        // Runs the main looper so the status intent reaches ApkInstallReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The pending status must start the EXTRA_INTENT as an activity; getNextStartedActivity
        // removes it from the shadow's queue.
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A pending status posts no event; only the final outcome does.
        assertEquals(0, events.size());

        RecordingSession.statusReceiver.sendIntent(context, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "org.example.notes"), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The success status produces exactly one event, read through the receiver registered
        // above.
        assertEquals(1, events.size());
        assertTrue(events.get(0).getBooleanExtra("APK_INSTALL_SUCCESS", false));
        assertEquals("org.example.notes", events.get(0).getStringExtra("APK_PACKAGE_NAME"));
    }
}
