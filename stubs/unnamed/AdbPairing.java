/*
 * Stands in for the wireless-debugging pairing of an ADB client library (the part kadb or
 * libadb-android have; neither is served, and the served dadb does not pair): adb's pairing
 * exchange over TLS 1.3 (Conscrypt), where each side presents a self-signed certificate (made
 * with Bouncy Castle's ASN.1 classes) and neither checks the other's; the code authenticates
 * instead. The password is the code's UTF-8 bytes followed by 64 bytes of the TLS keying-material
 * exporter (label "adb-label" with its NUL, as adb passes it); both sides send their SPAKE2 message
 * (Spake25519), then read the other's; the key from it gives an AES-128-GCM key (HKDF-SHA256, info
 * "adb pairing_auth aes-128-gcm key"); then each side sends its peer info sealed under it (the
 * client its adb public key, the device its guid) and opens the other's: with a wrong code neither
 * opens.
 * Packets: version 1, type (0 SPAKE2 message, 1 peer info), big-endian payload size, payload.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.HKDFParameters;
import org.conscrypt.Conscrypt;

public final class AdbPairing {
    /** Peer info types: the client's adb public key, the device's guid. */
    public static final int RSA_PUB_KEY = 0;
    public static final int DEVICE_GUID = 1;
    private static final int VERSION = 1;
    private static final int SPAKE2_MSG = 0;
    private static final int PEER_INFO = 1;
    private static final int PEER_INFO_SIZE = 8192;
    private static final int TIMEOUT_MS = 10000;
    private static final byte[] CLIENT_NAME = "adb pair client\0".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SERVER_NAME = "adb pair server\0".getBytes(StandardCharsets.US_ASCII);

    private AdbPairing() {
    }

    /**
     * Pairs with the device's pairing port at host:port with the code it shows, presenting key;
     * hands back the device's peer info. Throws when the device's peer info does not open (a wrong
     * code) or the device closes the connection.
     */
    public static byte[] pair(String host, int port, String code, KeyPair key, String keyName)
            throws IOException, GeneralSecurityException {
        Socket plain = new Socket();
        plain.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        try (SSLSocket socket = (SSLSocket) tlsContext(key).getSocketFactory().createSocket(plain, host, port, true)) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.setEnabledProtocols(new String[] {"TLSv1.3"});
            socket.startHandshake();
            byte[] info = (publicKey((RSAPublicKey) key.getPublic()) + " " + keyName).getBytes(StandardCharsets.UTF_8);
            return exchange(socket, code, true, peerInfo(RSA_PUB_KEY, info));
        }
    }

    /**
     * Runs the exchange on a socket whose TLS handshake is done, as the client or the device, and
     * hands back the other side's peer info (PEER_INFO_SIZE bytes: type, then data).
     */
    public static byte[] exchange(SSLSocket socket, String code, boolean client, byte[] ourPeerInfo)
            throws IOException, GeneralSecurityException {
        byte[] exported = Conscrypt.exportKeyingMaterial(socket, "adb-label\0", null, 64);
        byte[] codeBytes = code.getBytes(StandardCharsets.UTF_8);
        byte[] password = new byte[codeBytes.length + exported.length];
        System.arraycopy(codeBytes, 0, password, 0, codeBytes.length);
        System.arraycopy(exported, 0, password, codeBytes.length, exported.length);
        Spake25519 spake = client ? new Spake25519(true, CLIENT_NAME, SERVER_NAME, password)
                : new Spake25519(false, SERVER_NAME, CLIENT_NAME, password);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        write(out, SPAKE2_MSG, spake.message());
        SecretKeySpec key = aesKey(spake.process(read(in, SPAKE2_MSG)));
        // One message each way: each direction's nonce counter is still 0.
        write(out, PEER_INFO, aes(Cipher.ENCRYPT_MODE, key, ourPeerInfo));
        return aes(Cipher.DECRYPT_MODE, key, read(in, PEER_INFO));
    }

    /** A TLS context presenting a self-signed certificate for key and trusting any peer. */
    public static SSLContext tlsContext(KeyPair key) throws GeneralSecurityException {
        try {
            X500Name name = new X500Name("CN=adb");
            long now = System.currentTimeMillis();
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            V3TBSCertificateGenerator fields = new V3TBSCertificateGenerator();
            fields.setSerialNumber(new ASN1Integer(1));
            fields.setIssuer(name);
            fields.setSubject(name);
            fields.setStartDate(new Time(new Date(now - 86400000L)));
            fields.setEndDate(new Time(new Date(now + 3650 * 86400000L)));
            fields.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
            fields.setSignature(algorithm);
            TBSCertificate unsigned = fields.generateTBSCertificate();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key.getPrivate());
            signature.update(unsigned.getEncoded());
            byte[] signed = new DERSequence(new ASN1Encodable[] {unsigned, algorithm, new DERBitString(signature.sign())}).getEncoded();
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signed));
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setKeyEntry("adb", key.getPrivate(), new char[0], new Certificate[] {certificate});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, new char[0]);
            SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            context.init(keyManagers.getKeyManagers(), new TrustManager[] {new PermissiveTrustManager()}, null);
            return context;
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** A peer info: the type byte, then data, zero-padded to PEER_INFO_SIZE. */
    public static byte[] peerInfo(int type, byte[] data) {
        byte[] info = new byte[PEER_INFO_SIZE];
        info[0] = (byte) type;
        System.arraycopy(data, 0, info, 1, Math.min(data.length, PEER_INFO_SIZE - 2));
        return info;
    }

    /**
     * key in adb's form: base64 of the word count, -1/n mod 2^32, the modulus, R^2 mod n (R =
     * 2^2048) and the exponent, all little-endian.
     */
    public static String publicKey(RSAPublicKey key) {
        BigInteger n = key.getModulus();
        BigInteger word = BigInteger.ONE.shiftLeft(32);
        ByteBuffer buffer = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(64);
        buffer.putInt(word.subtract(n.modInverse(word)).intValue());
        buffer.put(Spake25519.littleEndian(n, 256));
        buffer.put(Spake25519.littleEndian(BigInteger.ONE.shiftLeft(4096).mod(n), 256));
        buffer.putInt(key.getPublicExponent().intValue());
        return Base64.getEncoder().encodeToString(buffer.array());
    }

    private static SecretKeySpec aesKey(byte[] spakeKey) {
        HKDFBytesGenerator hkdf = new HKDFBytesGenerator(new SHA256Digest());
        hkdf.init(new HKDFParameters(spakeKey, null, "adb pairing_auth aes-128-gcm key".getBytes(StandardCharsets.US_ASCII)));
        byte[] key = new byte[16];
        hkdf.generateBytes(key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    private static byte[] aes(int mode, SecretKeySpec key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(128, new byte[12]));
        return cipher.doFinal(data);
    }

    private static void write(DataOutputStream out, int type, byte[] payload) throws IOException {
        out.writeByte(VERSION);
        out.writeByte(type);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    private static byte[] read(DataInputStream in, int type) throws IOException {
        int version = in.readUnsignedByte();
        int actualType = in.readUnsignedByte();
        int size = in.readInt();
        if (version != VERSION || actualType != type || size < 0 || size > 2 * PEER_INFO_SIZE) {
            throw new IOException("Unexpected pairing packet");
        }
        byte[] payload = new byte[size];
        in.readFully(payload);
        return payload;
    }
}
