package dev.seltadex.apps.anexplorer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.cloud.CloudSignIn;
import dev.seltadex.apps.anexplorer.provider.CloudDocumentsProvider;
import org.robolectric.RuntimeEnvironment;
import unnamed.CachedResult;
import unnamed.CloudAccountFactory;
import unnamed.CloudApiServer;
import unnamed.CloudConnectionsFragment;
import unnamed.ConnectionInfo;
import unnamed.ConnectionRepository;
import unnamed.ConnectionTestTask;
import unnamed.ConnectionsAdapter;

/**
 * The connections screen (CloudConnectionsFragment, under the tag the app looks it up by). No
 * first-commit code opens it, and its layout id is hidden by NPFog, so its view cannot be made:
 * the test hosts it in a DocumentsActivity that is created but not started (the fragment is
 * attached and created, onCreateView does not run), gives it the adapter and loader callbacks
 * that onActivityCreated builds, and runs each load the way the loader does.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsFragmentTest {

    public static CloudConnectionsFragment open() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).create().get();
        CloudConnectionsFragment fragment = new CloudConnectionsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "CloudConnectionsFragment").commitNow();
        fragment.connectionsAdapter = new ConnectionsAdapter(activity, 1);
        fragment.connectionsAdapter.setListener(fragment);
        fragment.callbacks = new CachedResult(fragment, activity, activity.getString(R.string.message_no_connections), (byte) 5);
        load(fragment);
        return fragment;
    }

    /** Runs the connections loader once and delivers its rows to the fragment's adapter. */
    private static void load(CloudConnectionsFragment fragment) {
        Loader<Cursor> loader = fragment.callbacks.onCreateLoader(42, null);
        fragment.callbacks.onLoadFinished(loader, ((CursorLoader) loader).loadInBackground());
    }

    /** The row of the listed connection named name, or -1. */
    public static int row(CloudConnectionsFragment fragment, String name) {
        load(fragment);
        for (int i = 0; i < fragment.connectionsAdapter.getItemCount(); i++) {
            if (ConnectionRepository.fromCursor(fragment.connectionsAdapter.getItem(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static ConnectionInfo listed(CloudConnectionsFragment fragment, String name) {
        int row = row(fragment, name);
        return row < 0 ? null : ConnectionRepository.fromCursor(fragment.connectionsAdapter.getItem(row));
    }

    public static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The test action of the connection form, as its save button starts it. */
    private static void test(CloudConnectionsFragment fragment, ConnectionInfo info, int connectionId) {
        new ConnectionTestTask((DocumentsActivity) fragment.requireActivity(), info, connectionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Test
    public void anSmbConnectionIsTestedAddedEditedAndDeleted() throws Exception {
        try (SmbServer server = new SmbServer("secret")) {
            CloudConnectionsFragment fragment = open();
            int before = fragment.connectionsAdapter.getItemCount();

            // A closed port: the test fails, the user is told and nothing is saved
            int closed;
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = socket.getLocalPort();
            }
            test(fragment, new ConnectionInfo(0, "Nowhere", "smb", "smb", closed, "127.0.0.1", server.user, "secret", "", 0), 0);
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(fragment.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(before, fragment.connectionsAdapter.getItemCount());

            // The running server: the test passes and the connection is listed
            test(fragment, new ConnectionInfo(0, "Office", "smb", "smb", server.port, "127.0.0.1", server.user, "secret", "", 0), 0);
            await(() -> row(fragment, "Office") >= 0);
            ConnectionInfo saved = listed(fragment, "Office");
            assertNotNull(saved);
            assertEquals(before + 1, fragment.connectionsAdapter.getItemCount());

            // Edited: the same row, tested again under its id, now with another name
            saved.name = "Office share";
            test(fragment, saved, saved.id);
            await(() -> row(fragment, "Office share") >= 0);
            assertEquals(before + 1, fragment.connectionsAdapter.getItemCount());
            assertNull(listed(fragment, "Office"));

            // A reloaded screen lists it again
            CloudConnectionsFragment reloaded = open();
            assertEquals(saved.id, listed(reloaded, "Office share").id);
            assertEquals(server.port, listed(reloaded, "Office share").port);

            // Deleted from its row's menu, after the confirmation
            assertTrue(reloaded.onItemMenuSelected(row(reloaded, "Office share"), R.id.menu_delete));
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(-1, row(reloaded, "Office share"));
            assertEquals(before, reloaded.connectionsAdapter.getItemCount());
        }
    }

    @Test
    public void eachCloudAccountTypeIsAddedFromTheMenu() throws Exception {
        CloudApiServer server = appleServer("me@icloud.com", "secret");
        CloudConnectionsFragment fragment = open();
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(fragment.requireContext());
        new android.view.MenuInflater(fragment.requireContext()).inflate(fragment.getFabMenuId(), menu);
        int types = 0;
        for (int i = 0; i < menu.size(); i++) {
            // The menu's cloud items, by the titles of the cloud types
            String title = menu.getItem(i).getTitle().toString();
            if (!CloudAccountFactory.INSTANCE.getTitles().containsValue(title)) {
                continue;
            }
            types++;
            fragment.handleMenuAction(menu.getItem(i).getItemId());
            if (account(title).equals("cloud_icloud")) {
                // iCloud's sign-in asks for the two-factor code
                enterCode("123456");
            }
            await(() -> row(fragment, title) >= 0);
            ConnectionInfo account = listed(fragment, title);
            assertNotNull(title, account);
            assertEquals(title, title, CloudAccountFactory.INSTANCE.getTitles().get(account.type));
            // The sign-in's token is kept with the account
            assertFalse(title, account.password.isEmpty());
            // and the account is a root of the cloud documents provider
            unnamed.StorageRoot.clearCache();
            assertTrue(title, dev.seltadex.apps.anexplorer.DocumentsApplication.rootsProvider().getCloudRoots().stream()
                    .anyMatch(root -> root.title.equals(title) && root.rootId.equals("cloud_" + account.id)));
        }
        assertEquals(CloudAccountFactory.INSTANCE.getTitles().size(), types);
        server.stop();
    }

    /** The cloud type of a title. */
    private static String account(String title) {
        return CloudAccountFactory.INSTANCE.getTitles().entrySet().stream()
                .filter(e -> e.getValue().equals(title)).findFirst().get().getKey();
    }

    /** A loopback iCloud sign-in for me@icloud.com (password "secret", two-factor code 123456). */
    private static CloudApiServer appleServer(String... login) throws Exception {
        CloudApiServer server = new CloudApiServer(java.nio.file.Files.createTempDirectory("icloud").toFile(), "token-1", 1_000_000L);
        server.setAppleAccount("me@icloud.com", "secret", "123456");
        server.start();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CloudDocumentsProvider.API_URL, server.getUrl()).commit();
        CloudSignIn.iCloudAccount = login;
        return server;
    }

    /** The first EditText in view. */
    private static android.view.View find(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Enters code in the two-factor dialog the iCloud sign-in shows and confirms it. */
    private static void enterCode(String code) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the code entry (the trusted-device list's rows share its id)
        ((android.widget.EditText) find(dialog.getWindow().getDecorView())).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anICloudSignInAsksForTheTwoFactorCodeAndRefusesAWrongOne() throws Exception {
        CloudApiServer server = appleServer("me@icloud.com", "secret");
        try {
            CloudConnectionsFragment fragment = open();
            int before = fragment.connectionsAdapter.getItemCount();
            fragment.handleMenuAction(R.id.cloud_icloud);
            enterCode("000000");
            // A wrong code shows the sign-in error and saves nothing
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(fragment.getString(R.string.authenticate_error), ShadowToast.getTextOfLatestToast());
            load(fragment);
            assertEquals(before, fragment.connectionsAdapter.getItemCount());
            // the right code saves the account
            fragment.handleMenuAction(R.id.cloud_icloud);
            enterCode("123456");
            await(() -> row(fragment, "iCloud") >= 0 && fragment.connectionsAdapter.getItemCount() > before);
            ConnectionInfo account = listed(fragment, "iCloud");
            assertEquals("cloud_icloud", account.type);
            assertEquals("me@icloud.com", account.username);
        } finally {
            server.stop();
        }
    }

    /** The server checks the SRP proof: a wrong password is refused before any code is asked. */
    @Test
    public void anICloudSignInWithAWrongPasswordIsRefused() throws Exception {
        CloudApiServer server = appleServer("me@icloud.com", "wrong");
        try {
            CloudConnectionsFragment fragment = open();
            int before = fragment.connectionsAdapter.getItemCount();
            fragment.handleMenuAction(R.id.cloud_icloud);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(fragment.getString(R.string.authenticate_error), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            load(fragment);
            assertEquals(before, fragment.connectionsAdapter.getItemCount());
        } finally {
            server.stop();
        }
    }
}
