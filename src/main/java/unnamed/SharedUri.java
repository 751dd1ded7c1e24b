/*
 * A Parcelable pair of a uri and a send name, so items can travel in an Intent to the nearby-share
 * sender. createFromParcel reads the uri, then the name, in the same order that writeToParcel
 * writes them.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item handed to the nearby-share sender: its uri and the name to send it under.
 */
public final class SharedUri implements Parcelable {
    public static final Parcelable.Creator<SharedUri> CREATOR = new Parcelable.Creator<SharedUri>() {
        @Override
        public SharedUri createFromParcel(Parcel source) {
            // Uri's class loader is passed so the nested Uri parcelable can be rebuilt.
            return new SharedUri(source.readParcelable(Uri.class.getClassLoader()), source.readString());
        }

        @Override
        public SharedUri[] newArray(int size) {
            return new SharedUri[size];
        }
    };

    public final Uri uri;
    public final String name;

    public SharedUri(Uri uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
    }
}
