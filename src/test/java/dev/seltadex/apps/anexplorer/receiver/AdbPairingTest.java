package dev.seltadex.apps.anexplorer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dev.seltadex.apps.anexplorer.free.R;
import unnamed.AdbManager;
import unnamed.AdbdStandIn;
import unnamed.BackgroundExecutor;

/**
 * The pairing notification's inline reply, as the system delivers it to AdbReceiver: an empty reply
 * pairs nothing and asks for the code; a wrong code is refused by the device; the shown code pairs
 * through adb's pairing exchange, and the device keeps the app's adb key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdbPairingTest {

    private static void reply(Context context, int port, String typed) throws InterruptedException {
        Intent intent = new Intent("dev.seltadex.apps.anexplorer.free.ACTION_WIFI_PAIRING")
                .setPackage(context.getPackageName())
                .putExtra("host", "127.0.0.1")
                .putExtra("port", port);
        Bundle results = new Bundle();
        results.putCharSequence("pairing_code", typed);
        RemoteInput.addResultsToIntent(
                new RemoteInput[] {new RemoteInput.Builder("pairing_code").build()}, intent, results);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // the pairing runs on the background executor: wait until it has run
        CountDownLatch done = new CountDownLatch(1);
        new BackgroundExecutor().execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void replyPairsWithTheShownCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (AdbdStandIn device = new AdbdStandIn("482913")) {
            reply(context, device.getPort(), "  ");
            assertEquals(context.getString(R.string.empty_error), ShadowToast.getTextOfLatestToast());
            assertEquals(0, device.connections.get());

            reply(context, device.getPort(), "111111");
            assertEquals(Boolean.FALSE, device.pairings.poll(5, TimeUnit.SECONDS));
            assertNull(AdbManager.getInstance().getHost());

            reply(context, device.getPort(), " 482913 ");
            assertEquals(Boolean.TRUE, device.pairings.poll(5, TimeUnit.SECONDS));
            assertEquals("127.0.0.1", AdbManager.getInstance().getHost());
            // adb's key struct starts with its word count 64: base64 "QAAAA"
            assertTrue(device.pairedKey, device.pairedKey.startsWith("QAAAA"));
        }
    }
}
