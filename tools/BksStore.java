/*
 * Reads the PKCS12 file named by the first argument, unlocked with the second argument as its
 * password, and writes the BKS result to the path in the third argument; the Bouncy Castle
 * provider must be registered before the BKS store is requested.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** Copies every key entry of a PKCS12 keystore into a BKS keystore with an empty password. */
public class BksStore {
    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        char[] from = args[1].toCharArray();
        char[] empty = new char[0];
        KeyStore source = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            source.load(in, from);
        }
        KeyStore target = KeyStore.getInstance("BKS", "BC");
        // Loading from null creates an empty store, which must happen before entries can be set.
        target.load(null, empty);
        for (String alias : Collections.list(source.aliases())) {
            // Entries holding only a trusted certificate are skipped.
            if (!source.isKeyEntry(alias)) continue;
            // Each key is unlocked with the same password as the source store.
            Key key = source.getKey(alias, from);
            target.setKeyEntry(alias, key, empty, source.getCertificateChain(alias));
        }
        try (FileOutputStream out = new FileOutputStream(args[2])) {
            target.store(out, empty);
        }
    }
}
