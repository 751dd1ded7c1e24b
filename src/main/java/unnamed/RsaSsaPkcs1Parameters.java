/*
 * Class loading builds the Tink RSA-SSA-PKCS1 key machinery once: key managers for private and
 * public keys, each registration followed by a holder binding its type URL to its proto class and
 * key material type, then key formats and version 2.
 */
package unnamed;

public abstract class RsaSsaPkcs1Parameters {
    public static final KeyManager privateKeyManager;
    public static final KeyManager publicKeyManager;
    public static final PrivatePrimitiveHolder privateKeyType;
    public static final PrimitiveHolder publicKeyType;
    public static final KeyFormats keyFormats;
    public static final int version;

    static {
        final KeyManager keyManager =
                new KeyManager(PrivateKeyFacade.class, PrivateKeyProto.class, new KeyFactory((byte) 3));
        privateKeyManager = keyManager;
        final KeyManager keyManager2 =
                new KeyManager(PublicKeyFacade.class, PublicKeyProto.class, new KeyFactory((byte) 4));
        publicKeyManager = keyManager2;

        // Each register() call runs before its holder is built, so registration happens as a side
        // effect of first use of this class.
        PrivateKeyRegistrar.register();
        privateKeyType = new PrivatePrimitiveHolder(
                "type.googleapis.com/google.crypto.tink.RsaSsaPkcs1PrivateKey",
                PrivateKeyProto.class,
                KeyMaterialType.ASYMMETRIC_PRIVATE);

        PublicKeyRegistrar.register();
        publicKeyType = new PrimitiveHolder(
                "type.googleapis.com/google.crypto.tink.RsaSsaPkcs1PublicKey",
                PublicKeyProto.class,
                KeyMaterialType.ASYMMETRIC_PUBLIC);

        keyFormats = new KeyFormats((byte) 12);
        version = 2;
    }
}
