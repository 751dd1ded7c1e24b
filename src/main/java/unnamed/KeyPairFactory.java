/*
 * Converts encoded key structures into Java private and public key objects. Only the private path
 * declares IOException.
 */
package unnamed;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public interface KeyPairFactory {
    PrivateKey generatePrivate(PrivateKeyData keyInfo) throws IOException;

    PublicKey generatePublic(SubjectPublicKeyInfo keyInfo);
}
