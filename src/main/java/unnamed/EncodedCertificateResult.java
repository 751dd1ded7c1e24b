/*
 * Certificate whose encoded form is fixed when it is built: getEncoded either reports a stored
 * encoding error or hands back the stored bytes.
 */
package unnamed;

import java.security.cert.CertificateEncodingException;

public final class EncodedCertificateResult extends ParsedCertificate {
    public final byte[] encoded;
    public final CertificateEncodingException encodingError;

    public EncodedCertificateResult(CertificateBody base, AlgorithmSpec certificateRequest, SignatureValue hasTransportInfo, boolean[] trustAnchorFound, String host, byte[] server, byte[] encoded, CertificateEncodingFailure encodingError) {
        super(base, certificateRequest, hasTransportInfo, trustAnchorFound, host, server);
        this.encoded = encoded;
        this.encodingError = encodingError;
    }

    @Override
    public final byte[] getEncoded() {
        try {
            CertificateEncodingException encodingException = this.encodingError;
            // A stored error wins over any bytes. With neither set, a new encoding exception with
            // no message is thrown. The stored array itself is returned, not a copy.
            if (encodingException != null) {
                throw encodingException;
            }
            byte[] encoded = this.encoded;
            if (encoded != null) {
                return encoded;
            }
            throw new CertificateEncodingException();
        } catch (Throwable error) {
            // Every failure, including the ones thrown just above, goes through rethrow, so the
            // caller receives the original exception object without a wrapper.
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
