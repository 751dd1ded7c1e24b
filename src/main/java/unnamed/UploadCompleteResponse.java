/*
 * Holds the list of files in an upload completion response, in the generated serialization form.
 * The constructor demands that the files field was present in the input, and equality and hashing
 * depend only on that list.
 */
package unnamed;

import java.util.List;

@SerializableClass
@KeepClass
public final class UploadCompleteResponse {
   public final List files;
   public static final UploadCompleteResponseCompanion Companion = new UploadCompleteResponseCompanion();
   /**
    * The serializer for the files list is created lazily on first use; the publication mode allows
    * several threads to race on that first creation.
    */
   public static final FolderIdType[] $childSerializers = new FolderIdType[]{RomUtils.lazy(ThreadSafetyMode.PUBLICATION, new SerializerInitializer((byte)1))};

   public UploadCompleteResponse(int seen1, List files) {
      // Bit 0 of seen1 records that files was present; without it the missing-field exception is
      // raised and the throw null is never reached.
      if ((seen1 & 1) == 1) {
         this.files = files;
      } else {
         SlotKeyProvider.throwMissingFieldException(seen1, 1, UploadCompleteResponseSerializer.INSTANCE.getDescriptor());
         throw null;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof UploadCompleteResponse)) {
         return false;
      } else {
         UploadCompleteResponse that = (UploadCompleteResponse)other;
         return Intrinsics.areEqual(this.files, that.files);
      }
   }

   @Override
   public final int hashCode() {
      return this.files.hashCode();
   }

   @Override
   public final String toString() {
      return "UploadCompleteResp(f=" + this.files + ")";
   }
}
