/*
 * Drives a receive service and a send service against each other over loopback inside one
 * Robolectric process, and judges each outcome by the notifications both post and the files under
 * Downloads/Nearby. Each test starts the receiver through listen, then has send point a
 * TransferService at the receiver's port. The receiver's answer is given by feeding an action
 * intent from its notification back into the same service controller. Helpers poll with await
 * because the transfer runs off the test thread, and tearDown destroys whatever controllers a test
 * left set.
 */
package dev.seltadex.apps.anexplorer.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.service.quicksettings.Tile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import dev.seltadex.apps.anexplorer.server.WebServerServiceTest;
import dev.seltadex.apps.anexplorer.service.TransferTileService;
import unnamed.AirDropManager;
import unnamed.Peer;
import unnamed.SharedUri;
import unnamed.TransferStatus;
import unnamed.TransferStatusText;

/**
 * Nearby share as the host runs it: ReceiveService listening (TLS on loopback) and TransferService
 * sending two files the test wrote to the peer that discovery would hand it. The receiver's ask
 * notification is answered through its own actions; both sides' notifications are read.
 */
@RunWith(RobolectricTestRunner.class)
public class AirDropTransferTest {
    /**
     * Notification ids the two services post under; posted, shows and inProgress find
     * notifications only by these numbers.
     */
    private static final int RECEIVE_ID = 98;
    private static final int SEND_ID = 99;

    private Application app;
    private NotificationManager notifications;
    private ServiceController<ReceiveService> receiver;
    private ServiceController<TransferService> sender;
    /**
     * Where the tests expect accepted files to land: a Nearby subfolder of the public Downloads
     * folder.
     */
    private final File receiveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
            android.os.Environment.DIRECTORY_DOWNLOADS), "Nearby");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // the app is in the foreground (services may start) and may read storage
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Gives the active network the Wi-Fi transport, so any check on the kind of network sees
        // Wi-Fi.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Adds an emulated external storage directory, so external storage exists under
        // Robolectric for the receiver to write into.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_LOCAL_NETWORK");
    }

    @After
    public void tearDown() {
        // The sender is destroyed first, then the receiver. Either is null when the test never
        // built it, or, for the receiver, when the test already destroyed it and cleared the
        // field.
        if (sender != null) sender.destroy();
        if (receiver != null) receiver.destroy();
    }

    /** Starts ReceiveService with the host's intent, on a free port instead of the fixed one. */
    private ServiceController<ReceiveService> listen(Intent intent) {
        ServiceController<ReceiveService> controller = Robolectric.buildService(ReceiveService.class, intent).create();
        // The port is changed after create but before startCommand, so the listening that the
        // command starts uses it. The same field is read back later as the port to reach.
        manager(controller).port = 0;
        return controller.startCommand(0, 1);
    }

    private static AirDropManager manager(ServiceController<ReceiveService> controller) {
        return (AirDropManager) controller.get().airDropManager.getValue();
    }

    private void send(Uri... uris) {
        ArrayList<SharedUri> urls = new ArrayList<>();
        for (Uri uri : uris) urls.add(new SharedUri(uri, null));
        // The peer is what discovery would supply: the loopback address and the receiver's current
        // port, so send must run after listen.
        Intent start = new Intent("dev.seltadex.apps.anexplorer.free.action.TRANSFER_START", null, app, TransferService.class)
                .putExtra("EXTRA_PEER", new Peer("receiver", "Receiver", "127.0.0.1", manager(receiver).port))
                .putParcelableArrayListExtra("EXTRA_URLS", urls);
        // Start id 1 begins the transfer; the tests send later commands to the same controller
        // with id 2.
        sender = Robolectric.buildService(TransferService.class, start).create().startCommand(0, 1);
    }

    private Uri file(String name, byte[] bytes) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Byte i is the low 8 bits of i*31; for example, index 9 gives 279, stored as 23. The
        // pattern repeats every 256 bytes and is not constant, so a shifted or truncated copy
        // fails assertArrayEquals.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        return data;
    }

    /** The notification posted under this id (receive 98, send 99), null when none. */
    private Notification posted(int id) {
        // Returns the first active notification with a matching id; the tag is not looked at.
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            if (posted.getId() == id) return posted.getNotification();
        }
        return null;
    }

    private interface Check {
        boolean holds();
    }

    private static void await(Check check) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, then asserts once more, so a
        // condition that never held fails the test.
        for (int i = 0; i < 1000 && !check.holds(); i++) Thread.sleep(10);
        assertTrue(check.holds());
    }

    private boolean shows(int id, TransferStatus status) {
        Notification notification = posted(id);
        // Compares the notification text with the string TransferStatusText picks for the status,
        // so this holds only while that exact status is shown. A missing notification counts as
        // false.
        return notification != null && app.getString(TransferStatusText.getStatusRes(status))
                .equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** An ongoing notification under this id with its bar past zero. */
    private boolean inProgress(int id) {
        Notification notification = posted(id);
        // Both the ongoing flag and a progress above zero are required, so a notification posted
        // at 0% or a finished one does not count.
        return notification != null && (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0
                && notification.extras.getInt(Notification.EXTRA_PROGRESS) > 0;
    }

    /** Fires the action with this label as the notification shade would. */
    private Intent action(Notification notification, String label) {
        for (Notification.Action action : notification.actions) {
            // Matches on the visible title and returns the intent saved inside the action's
            // PendingIntent. The tests deliver that intent straight to a service controller.
            if (label.equals(String.valueOf(action.title))) return shadowOf(action.actionIntent).getSavedIntent();
        }
        throw new AssertionError("no action " + label);
    }

    /** The ask shows on the receiver as a pending transfer with Accept and Decline. */
    private Notification ask() throws InterruptedException {
        await(() -> shows(RECEIVE_ID, TransferStatus.CONFIRM));
        // Exactly one pending transfer must exist, so a second send in flight or a stale one would
        // fail here.
        assertEquals(1, receiver.get().pendingTransfers.values().size());
        return posted(RECEIVE_ID);
    }

    private static JSONObject discover(int port) throws Exception {
        // POSTs an empty JSON object to /Discover over HTTPS and parses the reply. The client uses
        // AirDropManager's SSL context, and any host name passes the check, since the receiver is
        // reached by a bare IP.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/Discover").openConnection();
        connection.setSSLSocketFactory(AirDropManager.sslContext().getSocketFactory());
        connection.setHostnameVerifier((host, session) -> true);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes("UTF-8"));
        }
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private Intent listenIntent() {
        return new Intent("dev.seltadex.apps.anexplorer.free.action.START_LISTENING", null, app, ReceiveService.class);
    }

    @Test
    public void acceptedSendBringsBothFilesAndBothSidesShowCompletion() throws Exception {
        receiver = listen(listenIntent());
        // Discovery must answer with a non-empty ReceiverComputerName before anything is sent.
        assertFalse(discover(manager(receiver).port).getString("ReceiverComputerName").isEmpty());
        byte[] first = "hello nearby".getBytes("UTF-8");
        // 200000 patterned bytes beside a short text file, so the two files differ in both size
        // and content.
        byte[] second = bytes(200000);
        send(file("a.txt", first), file("b.bin", second));

        // The Accept action's intent reaches the receiver as its second start command, the way the
        // notification shade would deliver it.
        receiver.withIntent(action(ask(), app.getString(dev.seltadex.apps.anexplorer.free.R.string.accept))).startCommand(0, 2);
        await(() -> shows(SEND_ID, TransferStatus.SUCCESS) && shows(RECEIVE_ID, TransferStatus.SUCCESS));
        assertArrayEquals(first, Files.readAllBytes(new File(receiveDir, "a.txt").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(receiveDir, "b.bin").toPath()));
        // Neither finished notification may still be ongoing, and the receiver's pending map must
        // be empty.
        assertEquals(0, posted(SEND_ID).flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(0, posted(RECEIVE_ID).flags & Notification.FLAG_ONGOING_EVENT);
        assertTrue(receiver.get().pendingTransfers.isEmpty());
        // with its last send over, the sender's service stops
        assertTrue(shadowOf(sender.get()).isStoppedBySelf());
    }

    @Test
    public void declinedSendBringsNothingAndTheSenderSaysSo() throws Exception {
        receiver = listen(listenIntent());
        send(file("x.txt", "x".getBytes("UTF-8")), file("y.txt", "y".getBytes("UTF-8")));

        receiver.withIntent(action(ask(), app.getString(dev.seltadex.apps.anexplorer.free.R.string.decline))).startCommand(0, 2);
        // Only the sender's status is awaited. By then the receiver is expected to have posted
        // DECLINED already, so that is checked once, without waiting.
        await(() -> shows(SEND_ID, TransferStatus.DECLINED));
        assertTrue(shows(RECEIVE_ID, TransferStatus.DECLINED));
        // list returns null when the Nearby folder was never created; a null result and an empty
        // folder both count as nothing received.
        String[] received = receiveDir.list();
        assertEquals(0, received == null ? 0 : received.length);
    }

    @Test
    public void cancelMidTransferStopsBothSides() throws Exception {
        receiver = listen(listenIntent());
        // the second item's provider holds its bytes back until the test lets go
        CountDownLatch hold = new CountDownLatch(1);
        // This content uri has no real provider; the shadow content resolver serves it from the
        // supplier below.
        Uri held = Uri.parse("content://held.documents/item");
        // Each read blocks on the latch and then reports end of stream, so the second item stays
        // unfinished until countDown. An interrupt is turned into an IOException.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(held, (Supplier<InputStream>) () -> new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return -1;
            }
        });
        // 400000 bytes give both sides room to report progress above zero while the held item
        // keeps the transfer open.
        send(file("big.bin", bytes(400000)), held);
        receiver.withIntent(action(ask(), app.getString(dev.seltadex.apps.anexplorer.free.R.string.accept))).startCommand(0, 2);

        // mid-transfer: both sides show a progress bar past zero
        await(() -> inProgress(SEND_ID) && inProgress(RECEIVE_ID));
        // The cancel intent comes from the sender's notification, not the receiver's.
        Intent cancel = action(posted(SEND_ID), app.getString(dev.seltadex.apps.anexplorer.free.R.string.cancel));
        sender.withIntent(cancel).startCommand(0, 2);
        // The latch is released only after the cancel command, so the held stream cannot end the
        // transfer before the cancel arrives.
        hold.countDown();

        // The sender's CANCELLED is checked at once after its own command. The receiver learns of
        // the cancel only over the connection, so it is awaited, and it must end as FAILED with no
        // pending transfer left.
        assertTrue(shows(SEND_ID, TransferStatus.CANCELLED));
        await(() -> receiver.get().pendingTransfers.isEmpty() && shows(RECEIVE_ID, TransferStatus.FAILED));
        assertEquals(0, posted(RECEIVE_ID).flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void receiveTileClickStartsAndStopsListeningWithinTheTrial() throws Exception {
        // within the trial the gate passes: a click starts listening, the next one stops it
        WebServerServiceTest.installedDaysAgo(app, 1);
        TransferTileService tile = WebServerServiceTest.boundTile(app, TransferTileService.class);
        tile.onClick();
        // Robolectric records the start request without running the service, so the test builds
        // the service itself from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReceiveService.class.getName(), started.getComponent().getClassName());
        receiver = listen(started);
        // The port is kept so the same port can be probed after listening stops.
        int port = manager(receiver).port;
        assertFalse(discover(port).getString("ReceiverComputerName").isEmpty());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        // The second click only records a stop request. Destroying the controller by hand performs
        // the stop, and clearing the field keeps tearDown from destroying it twice.
        assertEquals(ReceiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        receiver.destroy();
        receiver = null;
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        // A ConnectException shows nothing listens on the old port any more; an answer or any
        // other exception fails the test.
        try {
            discover(port);
            fail("still listening");
        } catch (ConnectException expected) {
        }
        // and starts it again
        tile.onClick();
        assertEquals(ReceiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The last click switches the tile back off. No service was built for this round, so
        // tearDown has nothing to destroy.
        tile.onClick();
    }
}
