/*
 * An exception carrying a Status built from a split-install error code and the text looked up for
 * that code.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class SplitInstallException extends StatusException {
   public SplitInstallException(int errorCode) {
      super(new Status(errorCode, createMessage(errorCode), null, null));
      // The check comes after super because Java requires the super call first, so the Status for
      // code 0 is built before the code is rejected.
      if (errorCode == 0) {
         StorageDirectorySupplier.throwIllegalArgument("errorCode should not be 0.");
         throw null;
      }
   }

   private static String createMessage(int errorCode) {
      String message;
      // Text is added only when both tables know the code; any other code gives "Split Install
      // Error(<code>): " with nothing after.
      if (SplitInstallErrorMessages.messages.containsKey(errorCode) && SplitInstallErrorMessages.constantNames.containsKey(errorCode)) {
         message = (String)SplitInstallErrorMessages.messages.get(errorCode)
               + " (https://developer.android.com/reference/com/google/android/play/core/splitinstall/model/SplitInstallErrorCode.html#"
               + (String)SplitInstallErrorMessages.constantNames.get(errorCode) + ")";
      } else {
         message = "";
      }

      return String.format("Split Install Error(%d): %s", errorCode, message);
   }
}
