/*
 * Drives the web server service end to end from a Quick Settings tile. boundTile binds a tile as
 * the system host would and meets the click's preconditions, and installedDaysAgo sets the install
 * time that the trial check reads. The first test clicks the tile, starts WebServerService with
 * the intent the tile queued, and exercises the HTTP API: listing, download, multipart upload,
 * zip, a refused root delete and a path escape. A second click plus destroy must then close the
 * port. The second test moves the install a month back and expects both tiles to open
 * PurchaseActivity and start no service.
 */
package dev.seltadex.apps.anexplorer.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;
import dev.seltadex.apps.anexplorer.service.ServerTileService;
import dev.seltadex.apps.anexplorer.service.TransferTileService;
import unnamed.ConnectionRepository;
import unnamed.StorageRoot;

@RunWith(RobolectricTestRunner.class)
public class WebServerServiceTest {

    /**
     * From status 400 up, HttpURLConnection throws from getInputStream, so the error stream is
     * read instead. The error stream can be null when there is no body, which the loop guards,
     * yielding an empty array.
     */
    private static byte[] read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while (in != null && (n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A tile (the server's or the receive tile), bound as the Quick Settings host binds it (its IQSService and token in the
     * intent; the host opens what the tile hands it to start), with the click's gates met: Wi-Fi, the
     * app in the foreground, notification and local-network permissions.
     */
    public static <T extends TileService> T boundTile(Application app, Class<T> tileClass) {
        // Marks the active network as Wi-Fi in the shadow connectivity manager, one of the gates
        // the tile's click checks.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Lists the app's own process as foreground so the click sees the app in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        Shadows.shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_LOCAL_NETWORK");
        // The Binder plays the Quick Settings service, and a dynamic proxy implements IQSService
        // on it. The proxy sends the PendingIntent passed as startActivity's second argument, so
        // the tile's launch really happens. It returns the binder for asBinder and null for every
        // other call.
        Binder host = new Binder();
        host.attachInterface((IQSService) Proxy.newProxyInstance(IQSService.class.getClassLoader(),
                new Class<?>[] {IQSService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startActivity")) {
                        ((PendingIntent) args[1]).send();
                    }
                    return method.getName().equals("asBinder") ? host : null;
                }), IQSService.class.getName());
        // The tile reads its host binder under "service" and a token under "token" from the bind
        // intent.
        Bundle extras = new Bundle();
        extras.putBinder("service", host);
        extras.putBinder("token", new Binder());
        // create then bind follows the system's order; binding is what hands the tile its Tile, so
        // getQsTile works afterwards.
        return Robolectric.buildService(tileClass,
                new Intent(TileService.ACTION_QS_TILE).putExtras(extras)).create().bind().get();
    }

    /**
     * Rewrites firstInstallTime in the shadow package manager to now minus days times 86400000 ms.
     * The long literal keeps the product out of int overflow: 30 days is 2,592,000,000 ms, above
     * the int maximum of 2,147,483,647.
     */
    public static void installedDaysAgo(Application app, int days) {
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 86400000L;
    }

    @Test
    public void startedServiceServesStorageOverHttp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears cached roots and connections so state left by another test in the same run does
        // not leak in.
        StorageRoot.clearCache();
        ConnectionRepository.cache.clear();
        File folder = new File(Environment.getExternalStorageDirectory(), "Shared");
        assertTrue(new File(folder, "sub").mkdirs());
        // 70000 bytes is more than the 8192-byte read buffer, so the download spans several reads.
        // The pattern i*31 truncated to a byte makes misordered or dropped chunks fail the
        // comparison.
        byte[] photo = new byte[70000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 31);
        }
        Files.write(new File(folder, "photo.bin").toPath(), photo);
        Files.write(new File(folder, "sub/note.txt").toPath(), "note".getBytes(StandardCharsets.UTF_8));
        // The default server connection listens on a free port here.
        ContentValues port = new ContentValues();
        // Port 0 on the server connection row makes the server pick a free port, read back below
        // through getListeningPort.
        port.put("port", 0);
        app.getContentResolver().update(ExplorerProvider.getContentUri(), port, "type = ?", new String[]{"server"});

        // Within the trial the tile's click starts the server.
        installedDaysAgo(app, 1);
        ServerTileService tile = boundTile(app, ServerTileService.class);
        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("dev.seltadex.apps.anexplorer.free.action.START_WEBSERVER", start.getAction());
        // Delivers the tile's start intent to a fresh service with flags 0 and start id 1.
        ServiceController<WebServerService> controller = Robolectric.buildService(WebServerService.class, start).create().startCommand(0, 1);
        WebServerService service = controller.get();
        assertTrue(service.running);
        assertNotNull(Shadows.shadowOf(service).getLastForegroundNotification());
        String base = "http://127.0.0.1:" + service.server.getListeningPort();

        HttpURLConnection page = (HttpURLConnection) new URL(base + "/").openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(read(page), StandardCharsets.UTF_8).contains("/api/roots"));

        // Unpaid, the server reports the free version.
        HttpURLConnection info = (HttpURLConnection) new URL(base + "/api/info").openConnection();
        assertEquals(false, new org.json.JSONObject(new String(read(info), StandardCharsets.UTF_8)).getBoolean("isPro"));

        HttpURLConnection list = (HttpURLConnection) new URL(base + "/api/root/primary/Shared/").openConnection();
        JSONArray items = new JSONArray(new String(read(list), StandardCharsets.UTF_8));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(items.getJSONObject(i).getString("displayName"));
        }
        // The folder is expected ahead of the file even though "p" sorts before "s", so the
        // listing puts directories first.
        assertEquals(List.of("sub", "photo.bin"), names);

        HttpURLConnection download = (HttpURLConnection) new URL(base + "/api/content/primary/Shared/photo.bin").openConnection();
        assertArrayEquals(photo, read(download));

        HttpURLConnection upload = (HttpURLConnection) new URL(base + "/api/upload/primary/Shared/sub/").openConnection();
        upload.setDoOutput(true);
        upload.setRequestMethod("POST");
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        // Multipart framing: each part opens with "--" plus the boundary, and a blank line ends
        // the part's headers. The closing boundary carries a trailing "--". Fixed-length mode
        // sends exactly these bytes with a Content-Length.
        byte[] body = ("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nuploaded bytes\r\n--b0undary--\r\n").getBytes(StandardCharsets.UTF_8);
        upload.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, upload.getResponseCode());
        assertEquals("uploaded bytes", new String(Files.readAllBytes(new File(folder, "sub/up.txt").toPath()), StandardCharsets.UTF_8));

        HttpURLConnection zip = (HttpURLConnection) new URL(base + "/api/zip/primary/Shared/sub").openConnection();
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                entries.add(entry.getName());
            }
        }
        // Zip entry order is not part of the contract checked here, so the names are sorted before
        // comparing.
        entries.sort(null);
        assertEquals(List.of("note.txt", "up.txt"), entries);

        // A delete of the root's own folder is refused: the storage stays
        HttpURLConnection delete = (HttpURLConnection) new URL(base + "/api/operation").openConnection();
        delete.setDoOutput(true);
        delete.setRequestMethod("POST");
        delete.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = delete.getOutputStream()) {
            out.write("{\"operation\":\"delete\",\"rootId\":\"primary\",\"path\":\"/\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(delete.getResponseCode() >= 400);
        assertTrue(new File(folder, "photo.bin").isFile());

        // A path whose ".." segments climb above the root must be answered with 400, not resolved.
        HttpURLConnection outside = (HttpURLConnection) new URL(base + "/api/content/primary/Shared/../../etc").openConnection();
        assertEquals(400, outside.getResponseCode());

        // The next click stops it.
        tile.onClick();
        // The click only asks the system to stop the service. destroy then runs its teardown,
        // after which a new connection must fail with an IOException because nothing listens any
        // more.
        assertEquals(WebServerService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        try {
            HttpURLConnection after = (HttpURLConnection) new URL(base + "/").openConnection();
            after.getResponseCode();
            fail("the port is still open");
        } catch (java.io.IOException expected) {
            // closed
        }
    }

    @Test
    public void tileClicksAfterTheTrialOpenThePurchasePathInsteadOfTheirService() {
        Application app = RuntimeEnvironment.getApplication();
        installedDaysAgo(app, 30);
        // the web server tile and the nearby-share receive tile (ReceiveService) share the gate
        for (Class<? extends TileService> tileClass : Arrays.asList(ServerTileService.class, TransferTileService.class)) {
            TileService tile = boundTile(app, tileClass);
            // Past the trial the tile shows inactive even before it is clicked.
            assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
            tile.onClick();

            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
            // No service start is queued, so the click went only to the purchase screen.
            assertNull(Shadows.shadowOf(app).getNextStartedService());
        }
    }
}
