/*
 * Stands in for a device's wireless-debugging pairing port (adbd), on loopback: it shows a code
 * and runs the device's side of adb's pairing exchange (AdbPairing) with it over TLS 1.3. It
 * records each connection, and per pairing whether it could open the client's peer info, i.e.
 * whether the client paired with the code it shows; the opened peer info's data (the client's
 * adb public key and name) it keeps, and answers with its own guid.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class AdbdStandIn implements AutoCloseable {
    /** Connections accepted on the pairing port. */
    public final AtomicInteger connections = new AtomicInteger();
    /** One entry a pairing: true when the client's code was the shown one. */
    public final BlockingQueue<Boolean> pairings = new LinkedBlockingQueue<>();
    /** The data of the last peer info opened: the client's adb public key and name. */
    public volatile String pairedKey;
    private final String shownCode;
    private final SSLContext tls;
    private final ServerSocket server;

    public AdbdStandIn(String shownCode) throws IOException, GeneralSecurityException {
        this.shownCode = shownCode;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        this.tls = AdbPairing.tlsContext(key);
        this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "adbd-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket plain = server.accept();
                    SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), true)) {
                connections.incrementAndGet();
                plain.setSoTimeout(10000);
                socket.setUseClientMode(false);
                socket.setNeedClientAuth(true);
                socket.setEnabledProtocols(new String[] {"TLSv1.3"});
                socket.startHandshake();
                byte[] guid = "adb-stand-in".getBytes(StandardCharsets.UTF_8);
                byte[] info;
                try {
                    info = AdbPairing.exchange(socket, shownCode, false, AdbPairing.peerInfo(AdbPairing.DEVICE_GUID, guid));
                } catch (GeneralSecurityException e) {
                    // The client's peer info did not open: another code.
                    pairings.add(false);
                    continue;
                }
                int end = 1;
                while (end < info.length && info[end] != 0) {
                    end++;
                }
                pairedKey = new String(info, 1, end - 1, StandardCharsets.UTF_8);
                pairings.add(info[0] == AdbPairing.RSA_PUB_KEY);
            } catch (IOException e) {
                // closed, or a broken exchange: wait for the next one
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
