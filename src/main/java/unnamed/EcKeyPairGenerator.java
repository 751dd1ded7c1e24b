/*
 * Generates elliptic-curve key pairs: init stores the random source and domain parameters and
 * checks the curve, and generateKeyPair then draws a private scalar and multiplies the base point
 * by it. init must be called first, or domainParameters is null.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Objects;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public final class EcKeyPairGenerator implements AsymmetricKeyPairGenerator, EcConstants {
    public ECDomainParameters domainParameters;
    public SecureRandom random;

    public final void init(KeyGenerationSpec keyGenerationParameters) {
        ECKeyGenerationParameters eCKeyGenerationParameters = (ECKeyGenerationParameters) keyGenerationParameters;
        this.random = eCKeyGenerationParameters.getRandom();
        this.domainParameters = eCKeyGenerationParameters.getDomainParameters();
        // The curve is validated once here, so generateKeyPair does not check it again.
        CurveValidator.validate(this.domainParameters.getCurve());
        eCKeyGenerationParameters.getDomainParameters();
        Objects.requireNonNull((CryptoConstraints) CryptoRegistry.constraints.get());
    }

    @Override
    public final AsymmetricKeyPair generateKeyPair() {
        BigInteger n = this.domainParameters.getN();
        int bitLength = n.bitLength();
        // Minimum weight for a scalar: a quarter of n's bit length, for example 64 for a 256-bit
        // n.
        int i = bitLength >>> 2;
        BigInteger d;
        do {
            d = RandomIntegers.createRandom(bitLength, this.random);
        } while (d.compareTo(ONE) < 0 || d.compareTo(n) >= 0 || StreamUtils.weight(d) < i);
        // The public point is G multiplied by d; both keys share the same domain parameters.
        return new AsymmetricKeyPair(new ECPublicKeyParameters(new PointMultiplier((byte) 0).multiply(this.domainParameters.getG(), d), this.domainParameters), new ECPrivateKeyParameters(d, this.domainParameters));
    }
}
