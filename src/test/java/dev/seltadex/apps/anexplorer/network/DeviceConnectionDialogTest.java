package dev.seltadex.apps.anexplorer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;
import unnamed.ConnectionInfo;
import unnamed.ConnectionRepository;
import unnamed.DeviceConnectionDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionDialogTest {

    private static DeviceConnectionDialog open(DocumentsActivity activity) {
        DeviceConnectionDialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceConnectionDialog) activity.getSupportFragmentManager().findFragmentByTag("DeviceConnectionDialog");
    }

    /** The saved device connection, or null. */
    private static ConnectionInfo savedDevice(DocumentsActivity activity) {
        try (Cursor cursor = activity.getContentResolver().query(ExplorerProvider.getContentUri(), null, "type = ?",
                new String[]{"device"}, null)) {
            return cursor != null && cursor.moveToFirst() ? ConnectionRepository.fromCursor(cursor) : null;
        }
    }

    @Test
    public void aReachableDeviceIsTestedAndSaved() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Answers the connection test's PROPFIND like a WebDAV server.
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 207 Multi-Status\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            answer.start();

            DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
            DeviceConnectionDialog dialog = open(activity);
            dialog.name.setText("Laptop");
            dialog.host.setText("127.0.0.1");
            dialog.port.setText(String.valueOf(server.getLocalPort()));
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            ConnectionInfo saved = null;
            for (int i = 0; i < 250 && saved == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                saved = savedDevice(activity);
            }
            assertNotNull(saved);
            assertEquals("Laptop", saved.name);
            assertEquals("device", saved.type);
            assertEquals("http", saved.scheme);
            assertEquals("127.0.0.1", saved.host);
            assertEquals(server.getLocalPort(), saved.port);
        }
    }

    @Test
    public void anEmptyNameIsRefused() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        DeviceConnectionDialog dialog = open(activity);
        dialog.name.setText("");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.empty_error), String.valueOf(dialog.nameContainer.getError()));
        assertNull(savedDevice(activity));
    }
}
