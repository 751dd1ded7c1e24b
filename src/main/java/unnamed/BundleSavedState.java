/*
 * Parcelable holder of one Bundle: the constructor reads it from a Parcel, writeToParcel writes it
 * back, and CREATOR rebuilds instances.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleSavedState implements Parcelable {
    public static final Parcelable.Creator<BundleSavedState> CREATOR =
            new BundleSavedStateCreator((byte) 4);

    public final Bundle bundle;

    public BundleSavedState(Parcel parcel, ClassLoader loader) {
        bundle = parcel.readBundle();
        // Attaching the loader lets the bundle unparcel custom classes later; a null loader or
        // bundle skips this.
        if (loader != null && bundle != null) {
            bundle.setClassLoader(loader);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeBundle(bundle);
    }
}
