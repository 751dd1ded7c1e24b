/*
 * Pairs a Uri with a MIME type so the two can travel through a Parcel, and CREATOR rebuilds them
 * on the receiving side.
 */
package dev.seltadex.apps.anexplorer.share.base;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class EntityBase implements Parcelable {
    public static final Parcelable.Creator<EntityBase> CREATOR = new Parcelable.Creator<EntityBase>() {
        @Override
        public EntityBase createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes, uri first and then type; changing either
            // method alone would mix up the fields.
            return new EntityBase(source.readParcelable(Uri.class.getClassLoader()), source.readString());
        }

        @Override
        public EntityBase[] newArray(int size) {
            return new EntityBase[size];
        }
    };

    public Uri uri;
    public String type;

    public EntityBase() {
    }

    public EntityBase(Uri uri, String type) {
        this.uri = uri;
        this.type = type;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(type);
    }
}
