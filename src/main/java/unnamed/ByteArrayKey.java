/*
 * Key that pairs the inherited id with a byte array and compares and hashes the array by content,
 * so keys built from equal bytes match in hash-based collections.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayKey extends TaggedFrame {
  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object == null || ByteArrayKey.class != object.getClass()) {
      return false;
    }

    ByteArrayKey byteArrayKey = (ByteArrayKey) object;
    return this.id.equals(byteArrayKey.id) && Arrays.equals(this.data, byteArrayKey.data);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(this.data) + HashUtil.mix(527, 31, this.id);
  }

  public final byte[] data;

  public ByteArrayKey(String name, byte[] data) {
    super(name);
    // The array is kept as given, not copied, so its bytes must stay unchanged while the key is in
    // a hash map or set.
    this.data = data;
  }
}
