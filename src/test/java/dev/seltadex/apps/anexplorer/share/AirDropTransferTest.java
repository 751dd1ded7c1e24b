package dev.seltadex.apps.anexplorer.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AirDropManager;
import unnamed.AirDropSender;
import unnamed.PendingTransfer;
import unnamed.Peer;
import unnamed.TransferItem;
import unnamed.TransferStatus;

/**
 * Nearby share between two AirDrop managers on loopback: the receiver answers discovery with its
 * name, an accepted ask brings both files byte for byte, a declined one brings nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AirDropTransferTest {
    private Context context;
    private AirDropManager receiver;
    private File receiveDir;
    private volatile boolean accept;
    private volatile TransferStatus finished;
    private final CountDownLatch done = new CountDownLatch(1);
    private final List<String> asks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        receiveDir = Files.createTempDirectory("received").toFile();
        receiver = new AirDropManager(context, new AirDropManager.Receiver() {
            @Override
            public void onAsk(PendingTransfer transfer) {
                asks.add(transfer.getSenderName() + ":" + transfer.fileCount);
                if (accept) transfer.accept();
                else transfer.reject();
            }

            @Override
            public void onProgress(PendingTransfer transfer, long received, long total) {
            }

            @Override
            public void onFinished(PendingTransfer transfer, TransferStatus status) {
                finished = status;
                done.countDown();
            }
        });
        receiver.port = 0;
        receiver.receiveDir = receiveDir;
        assertTrue(receiver.start(context));
    }

    @After
    public void tearDown() {
        receiver.stop();
    }

    private List<TransferItem> twoFiles(byte[] first, byte[] second) throws Exception {
        File a = new File(context.getCacheDir(), "a.txt");
        File b = new File(context.getCacheDir(), "b.bin");
        Files.write(a.toPath(), first);
        Files.write(b.toPath(), second);
        List<TransferItem> items = new ArrayList<>();
        items.add(new TransferItem(context, Uri.fromFile(a), null));
        items.add(new TransferItem(context, Uri.fromFile(b), null));
        return items;
    }

    private Peer peer() {
        return new Peer("receiver", "Receiver", "127.0.0.1", receiver.port);
    }

    @Test
    public void discoveryAnswersWithTheReceiversName() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + receiver.port + "/Discover").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            assertFalse(answer.getString("ReceiverComputerName").isEmpty());
        }
    }

    @Test
    public void acceptedTransferBringsBothFiles() throws Exception {
        accept = true;
        byte[] first = "hello nearby".getBytes("UTF-8");
        byte[] second = new byte[200000];
        for (int i = 0; i < second.length; i++) second[i] = (byte) (i * 31);
        final boolean[] accepted = {false};
        new AirDropSender().send(peer(), twoFiles(first, second), new AirDropSender.Listener() {
            @Override
            public void onAccepted() {
                accepted[0] = true;
            }

            @Override
            public void onProgress(int index, long sent, long total) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(accepted[0]);
        assertEquals(1, asks.size());
        assertTrue(asks.get(0).endsWith(":2"));
        assertEquals(TransferStatus.SUCCESS, finished);
        assertArrayEquals(first, Files.readAllBytes(new File(receiveDir, "a.txt").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(receiveDir, "b.bin").toPath()));
    }

    @Test
    public void declinedTransferBringsNothing() throws Exception {
        accept = false;
        try {
            new AirDropSender().send(peer(), twoFiles("x".getBytes("UTF-8"), "y".getBytes("UTF-8")), new AirDropSender.Listener() {
                @Override
                public void onAccepted() {
                    fail("not accepted");
                }

                @Override
                public void onProgress(int index, long sent, long total) {
                }
            });
            fail("send should report the decline");
        } catch (AirDropSender.DeclinedException expected) {
        }
        String[] received = receiveDir.list();
        assertEquals(0, received == null ? 0 : received.length);
    }
}
