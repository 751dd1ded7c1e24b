/*
 * Lists query-directory flag bits, each a distinct power of two so that they can be combined with
 * OR. Each value is stored as a byte and widened to a long by getValue.
 */
package unnamed;

public enum Smb2QueryDirectoryFlags implements ValuedEnum {
   SMB2_RESTART_SCANS(1L),
   SMB2_RETURN_SINGLE_ENTRY(2L),
   SMB2_INDEX_SPECIFIED(4L),
   SMB2_REOPEN(16L);

   public final byte value;

   private Smb2QueryDirectoryFlags(long rawValue) {
      this.value = (byte)((int)rawValue);
   }

   @Override
   public long getValue() {
      return (long)this.value;
   }
}
