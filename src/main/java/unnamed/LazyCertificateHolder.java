/*
 * Holds a certificate's encoded form and decodes it into CertificateData only on first request;
 * the encoded bytes are always what toASN1Primitive returns.
 */
package unnamed;

public final class LazyCertificateHolder extends Asn1Base {
	
	public CertificateGenerator generator;
	public CertificateData cachedCertificate;
	public final EncodedCertificate encoded;

	public LazyCertificateHolder(final CertificateData certificate, final boolean compressed) {
		this.cachedCertificate = certificate.normalize();
		this.encoded = new EncodedCertificate(certificate.getEncoded(compressed));
	}

	/**
	 * Keeps the generator for the deferred decode; the certificate itself stays null until
	 * getCertificate.
	 */
	public LazyCertificateHolder(final CertificateGenerator generator, final byte[] buffer) {
		this.generator = generator;
		this.encoded = new EncodedCertificate(Asn1Utils.cloneBytes(buffer));
	}

	/**
	 * Synchronized so that concurrent first calls decode and normalize only once; later calls
	 * return the cached object.
	 */
	public final synchronized CertificateData getCertificate() {
		if(cachedCertificate == null)
			cachedCertificate = generator.decode(encoded.bytes).normalize();
		return cachedCertificate;
	}
	
	@Override
	public final Asn1Primitive toASN1Primitive() {
    	return encoded;
    }

}
