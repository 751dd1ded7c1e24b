/*
 * Declares a stream cipher that is initialised for one direction with parameters, transforms byte
 * ranges between buffers, and can be reset.
 */
package unnamed;

public interface StreamCipher {
   String getAlgorithmName();

   void init(boolean forEncryption, CipherParams params);

   int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff);

   void reset();
}
