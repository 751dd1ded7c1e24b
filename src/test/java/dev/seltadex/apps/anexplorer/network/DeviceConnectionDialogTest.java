package dev.seltadex.apps.anexplorer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;
import dev.seltadex.apps.anexplorer.server.WebServerService;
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
    public void aReachableDeviceIsTestedSavedAndEdited() throws Exception {
        // The device: the app's own web server, which the connection test reaches through DeviceNetworkClient.
        ServiceController<WebServerService> server = NetworkStorageTest.startDeviceServer();
        int port = server.get().server.getListeningPort();
        try {
            DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
            DeviceConnectionDialog dialog = open(activity);
            dialog.name.setText("Laptop");
            dialog.host.setText("127.0.0.1");
            dialog.port.setText(String.valueOf(port));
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
            assertEquals(port, saved.port);

            // Edit, as the row's menu opens it: the saved name and scheme show, and a new name is
            // saved into the same row.
            DeviceConnectionDialog edit = new DeviceConnectionDialog();
            android.os.Bundle arguments = new android.os.Bundle();
            arguments.putInt("connection_id", saved.id);
            edit.setArguments(arguments);
            edit.show(activity.getSupportFragmentManager(), "DeviceConnectionFragment");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Laptop", String.valueOf(edit.name.getText()));
            assertEquals("HTTP", String.valueOf(edit.scheme.getText()));
            edit.name.setText("Work laptop");
            ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 250 && !"Work laptop".equals(savedDevice(activity).name); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Work laptop", savedDevice(activity).name);
            assertEquals(saved.id, savedDevice(activity).id);
            try (Cursor cursor = activity.getContentResolver().query(ExplorerProvider.getContentUri(), null, "type = ?",
                    new String[]{"device"}, null)) {
                assertEquals(1, cursor.getCount());
            }
        } finally {
            server.destroy();
        }
    }

    @Test
    public void anEmptyNameAndAPortTooLongForAnIntAreRefused() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        DeviceConnectionDialog dialog = open(activity);
        dialog.name.setText("");
        dialog.port.setText("80808080808");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.empty_error), String.valueOf(dialog.nameContainer.getError()));
        assertEquals(activity.getString(R.string.invalid_error), String.valueOf(dialog.portContainer.getError()));
        assertNull(savedDevice(activity));
    }
}
