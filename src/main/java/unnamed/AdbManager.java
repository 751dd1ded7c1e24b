/*
 * The app's one wireless-debugging (ADB) client: the device host it targets and pairing with it.
 * The app's adb key (RSA 2048, kept as PKCS#8 in its files folder as "adbkey") is made on first
 * use; pairing hands it to the device through adb's pairing exchange (AdbPairing), after which the
 * device trusts it, and the device becomes the manager's host.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

public final class AdbManager {
    private static final AdbManager instance = new AdbManager();

    private volatile String host;

    private AdbManager() {
    }

    public static AdbManager getInstance() {
        return instance;
    }

    public String getHost() {
        return host;
    }

    /**
     * Pairs with the device's wireless debugging at host:port with the code it shows; true when
     * the device accepts the code. A wrong code, or a device that can't be reached, pairs nothing.
     */
    public boolean pair(String host, int port, String code) {
        try {
            Context context = DocumentsApplication.getInstance();
            AdbPairing.pair(host, port, code, key(context), context.getPackageName() + "@" + Build.MODEL);
            this.host = host;
            return true;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            Log.w("AdbManager", "Pairing with " + host + ":" + port + " failed", e);
            return false;
        }
    }

    private static synchronized KeyPair key(Context context) throws IOException, GeneralSecurityException {
        File file = new File(context.getFilesDir(), "adbkey");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (file.exists()) {
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(file.toPath())));
            return new KeyPair(factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())), key);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        Files.write(file.toPath(), key.getPrivate().getEncoded());
        return key;
    }
}
