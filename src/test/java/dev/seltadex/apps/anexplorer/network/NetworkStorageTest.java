package dev.seltadex.apps.anexplorer.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.util.Base64;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;
import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;
import dev.seltadex.apps.anexplorer.server.WebServerService;
import unnamed.ConnectionInfo;
import unnamed.ConnectionRepository;
import unnamed.StorageRoot;

/**
 * Saved FTP, SFTP, WebDAV, SMB and Device Connect connections browsed through NetworkDocumentsProvider, each against a
 * real server on loopback serving a folder the test fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkStorageTest.FifoPipe.class)
public class NetworkStorageTest {
    private static final String AUTHORITY = NetworkDocumentsProvider.AUTHORITY;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Robolectric's pipe is one plain file for both ends, so a reader sees its end before the
     * provider's copier has written. This one is a real pipe: a FIFO, its write end opened first.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class FifoPipe extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor[] createReliablePipe() throws IOException {
            File fifo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pipe" + System.nanoTime());
            try {
                if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) {
                    throw new IOException("mkfifo failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
            ParcelFileDescriptor read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
            fifo.delete();
            return new ParcelFileDescriptor[]{read, write};
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static ConnectionInfo connection(String scheme, int port, String password) {
        ConnectionInfo info = new ConnectionInfo(0, scheme + " server", "client", scheme, port, "127.0.0.1", "user", password, "/", 0);
        assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), info));
        return info;
    }

    private static Uri document(ConnectionInfo info, String path) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, "network_" + info.id + ":" + path);
    }

    private static List<String> children(ConnectionInfo info, String path) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = DocumentsContract.buildChildDocumentsUri(AUTHORITY, "network_" + info.id + ":" + path);
        try (Cursor cursor = resolver.query(uri, null, (android.os.Bundle) null, null)) {
            if (cursor == null) {
                return null;
            }
            List<String> names = new ArrayList<>();
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)));
            }
            return names;
        }
    }

    /** Waits (at most 10 s) for a file written through a pipe to reach the server's disk. */
    private static byte[] awaitFile(File file, int length) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (file.isFile() && file.length() == length) {
                return Files.readAllBytes(file.toPath());
            }
            Thread.sleep(50);
        }
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private void browse(ConnectionInfo info, File disk) throws Exception {
        browse(info, disk, "");
    }

    /**
     * The same checks for each kind: the root lists, a file reads and is written, a folder made, a
     * file renamed and one deleted. share is the folder the disk is seen under ("/share" on SMB,
     * whose root lists the shares; "" elsewhere).
     */
    private void browse(ConnectionInfo info, File disk, String share) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File docs = new File(disk, "docs");
        assertTrue(docs.mkdirs());
        byte[] data = new byte[70000];
        new Random(6).nextBytes(data);
        Files.write(new File(docs, "data.bin").toPath(), data);
        Files.write(new File(docs, "old.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "gone.txt").toPath(), "gone".getBytes(StandardCharsets.UTF_8));

        boolean listed = false;
        try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, (android.os.Bundle) null, null)) {
            while (roots.moveToNext()) {
                listed |= ("network_" + info.id).equals(roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_ROOT_ID)));
            }
        }
        assertTrue(listed);
        if (share.isEmpty()) {
            assertEquals(List.of("docs"), children(info, "/"));
        } else {
            assertTrue(children(info, "/").contains(share.substring(1)));
            assertEquals(List.of("docs"), children(info, share));
        }
        List<String> names = children(info, share + "/docs");
        names.sort(null);
        assertEquals(List.of("data.bin", "gone.txt", "old.txt"), names);

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(document(info, share + "/docs/data.bin"))) {
            // Read by hand: FileInputStream.readAllBytes asks a pipe its position, which Java 17 cannot.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
        }
        assertArrayEquals(data, read.toByteArray());

        Uri created = DocumentsContract.createDocument(resolver, document(info, share + "/docs"), "text/plain", "new.txt");
        assertNotNull(created);
        byte[] written = "written through the provider".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = resolver.openOutputStream(created, "w")) {
            out.write(written);
        }
        assertArrayEquals(written, awaitFile(new File(docs, "new.txt"), written.length));
        // written again with fewer bytes, it holds only those
        byte[] shorter = "shorter".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = resolver.openOutputStream(created, "w")) {
            out.write(shorter);
        }
        assertArrayEquals(shorter, awaitFile(new File(docs, "new.txt"), shorter.length));
        // a second file of a name in the folder gets a name of its own and leaves the first whole
        Uri second = DocumentsContract.createDocument(resolver, document(info, share + "/docs"), "text/plain", "new.txt");
        assertEquals(DocumentsContract.getDocumentId(created).replace("new.txt", "new (1).txt"), DocumentsContract.getDocumentId(second));
        assertArrayEquals(shorter, Files.readAllBytes(new File(docs, "new.txt").toPath()));

        assertNotNull(DocumentsContract.createDocument(resolver, document(info, share + "/docs"), Document.MIME_TYPE_DIR, "made"));
        assertTrue(new File(docs, "made").isDirectory());
        assertNotNull(DocumentsContract.renameDocument(resolver, document(info, share + "/docs/old.txt"), "renamed.txt"));
        assertFalse(new File(docs, "old.txt").exists());
        assertEquals("old", new String(Files.readAllBytes(new File(docs, "renamed.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(DocumentsContract.deleteDocument(resolver, document(info, share + "/docs/gone.txt")));
        assertFalse(new File(docs, "gone.txt").exists());
    }

    /** A connection the server refuses, or one to a closed port, opens nothing: the provider answers no listing. */
    private static void refused(String scheme, int port, String password) throws Exception {
        assertNull(children(connection(scheme, port, password), "/"));
        assertNull(children(connection(scheme, freePort(), password), "/"));
    }

    @Test
    public void ftp() throws Exception {
        File disk = temp.newFolder("ftp");
        int port = freePort();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setFile(temp.newFile("users.properties"));
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("secret");
        user.setHomeDirectory(disk.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        try {
            browse(connection("ftp", port, "secret"), disk);
            refused("ftp", port, "wrong");
        } finally {
            server.stop();
        }
    }

    @Test
    public void sftpWithThePrivateKeyStoredInThePasswordColumn() throws Exception {
        File disk = temp.newFolder("sftp");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(temp.newFile("host.ser").toPath()));
        server.setPasswordAuthenticator((username, password, session) -> "user".equals(username) && "secret".equals(password));
        server.setPublickeyAuthenticator((username, offered, session) -> "user".equals(username) && KeyUtils.compareKeys(offered, key.getPublic()));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(disk.toPath()));
        server.start();
        try {
            // As CreateConnectionFragment saves key login: the anonymous flag set, the key Base64 in the password column.
            String pem = "-----BEGIN PRIVATE KEY-----\n" + java.util.Base64.getMimeEncoder().encodeToString(key.getPrivate().getEncoded())
                    + "\n-----END PRIVATE KEY-----\n";
            ConnectionInfo info = new ConnectionInfo(0, "key login", "client", "sftp", server.getPort(), "127.0.0.1", "user",
                    Base64.encodeToString(pem.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "/", 0);
            info.anonymous = true;
            assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), info));
            browse(info, disk);
            assertEquals(List.of("docs"), children(connection("sftp", server.getPort(), "secret"), "/"));
            refused("sftp", server.getPort(), "wrong");
        } finally {
            server.stop(true);
        }
    }

    /**
     * The device side of Device Connect: the app's web server (WebServerService, started as its
     * tile starts it, the app in the foreground) on a free loopback port, serving the primary storage.
     */
    static ServiceController<WebServerService> startDeviceServer() {
        Application app = RuntimeEnvironment.getApplication();
        StorageRoot.clearCache();
        ConnectionRepository.cache.clear();
        ContentValues port = new ContentValues();
        port.put("port", 0);
        app.getContentResolver().update(ExplorerProvider.getContentUri(), port, "type = ?", new String[]{"server"});
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        ServiceController<WebServerService> server = Robolectric.buildService(WebServerService.class,
                new Intent("dev.seltadex.apps.anexplorer.free.action.START_WEBSERVER")).create().startCommand(0, 1);
        assertTrue(server.get().running);
        return server;
    }

    /** A device connection as DeviceConnectionDialog saves it: type device, scheme http, host and port. */
    private static ConnectionInfo device(int port) {
        ConnectionInfo info = new ConnectionInfo(0, "Laptop", "device", "http", port, "127.0.0.1", "", "", "", 0);
        assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), info));
        return info;
    }

    @Test
    public void deviceConnectToTheAppsWebServer() throws Exception {
        ServiceController<WebServerService> server = startDeviceServer();
        try {
            browse(device(server.get().server.getListeningPort()), Environment.getExternalStorageDirectory());
            // The web server asks no password; a closed port gives no listing.
            assertNull(children(device(freePort()), "/"));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void webdav() throws Exception {
        File disk = temp.newFolder("dav");
        int port = freePort();
        Process rclone = new ProcessBuilder("rclone", "serve", "webdav", "--addr", "127.0.0.1:" + port,
                "--user", "user", "--pass", "secret", "--config", temp.newFile("rclone.conf").getPath(), disk.getPath())
                .redirectErrorStream(true).redirectOutput(temp.newFile("rclone.log")).start();
        try {
            for (int i = 0; i < 100; i++) {
                try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            ConnectionInfo info = connection("http", port, "secret");
            browse(info, disk);
            refused("http", port, "wrong");

            // A file that cannot be opened reads as an error, not as an empty file
            NetworkDocumentsProvider provider = (NetworkDocumentsProvider) RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
            unnamed.ParcelProxy proxy = provider.getClient(NetworkDocumentsProvider.rootIdOf(info) + ":/docs/missing.bin")
                    .getParcelProxy(ParcelFileDescriptor.MODE_READ_ONLY, "/docs/missing.bin");
            assertThrows(android.system.ErrnoException.class, () -> proxy.onRead(0, 10, new byte[10]));
            proxy.onClose();
        } finally {
            rclone.destroy();
            rclone.waitFor();
        }
    }

    @Test
    public void smb() throws Exception {
        try (SmbServer server = new SmbServer("secret")) {
            ConnectionInfo info = new ConnectionInfo(0, "smb server", "smb", "smb", server.port, "127.0.0.1", server.user, "secret", "", 0);
            assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), info));
            browse(info, server.share, "/share");

            // The proxy behind a proxy file descriptor reads where it is asked: a seek ahead, then back
            byte[] data = Files.readAllBytes(new File(server.share, "docs/data.bin").toPath());
            NetworkDocumentsProvider provider = (NetworkDocumentsProvider) RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
            String id = NetworkDocumentsProvider.rootIdOf(info) + ":/share/docs/data.bin";
            unnamed.ParcelProxy proxy = provider.getClient(id).getParcelProxy(ParcelFileDescriptor.MODE_READ_ONLY, "/share/docs/data.bin");
            assertEquals(data.length, proxy.getLength());
            byte[] part = new byte[1000];
            assertEquals(1000, proxy.onRead(60000, 1000, part));
            assertArrayEquals(java.util.Arrays.copyOfRange(data, 60000, 61000), part);
            assertEquals(1000, proxy.onRead(10, 1000, part));
            assertArrayEquals(java.util.Arrays.copyOfRange(data, 10, 1010), part);
            proxy.onClose();

            // A wrong password: the provider cannot connect and answers no listing (FileNotFoundException)
            ConnectionInfo wrong = new ConnectionInfo(0, "smb server", "smb", "smb", server.port, "127.0.0.1", server.user, "wrong", "", 0);
            assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), wrong));
            assertNull(children(wrong, "/share"));
        }
    }
}
