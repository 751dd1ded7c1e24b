/*
 * Parcelable result holding a list of entries and an optional error message. Its status comes only
 * from whether the error message is set.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class ApiResult extends SafeParcelableBase implements StatusResult {
   public static final Parcelable.Creator<ApiResult> CREATOR = new ParcelableCreators((byte)7);
   public final List entries;
   public final String errorMessage;

   public ApiResult(String errorMessage, ArrayList entries) {
      super();
      this.entries = entries;
      this.errorMessage = errorMessage;
   }

   @Override
   public final Status getStatus() {
      // A non-null error message selects Status.h, and no message selects Status.j.
      return this.errorMessage != null ? Status.h : Status.j;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The header must be started before the field writes, and its returned position must be
      // passed back when finishing; fields 1 and 2 give the parcel order.
      int headerPosition = ListBuilder.beginObjectHeader(dest, 20293);
      ListBuilder.writeList(dest, 1, this.entries);
      ListBuilder.writeString(dest, 2, this.errorMessage);
      ListBuilder.finishObjectHeader(dest, headerPosition);
   }
}
