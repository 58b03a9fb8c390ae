/*
 * Parcelable pairing an int version code with a string. writeToParcel writes them as fields 1 and
 * 2 inside an object frame opened and closed through ParcelWriter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntStringParcel extends ParcelableBase {
    public static final Parcelable.Creator<IntStringParcel> CREATOR = new ParcelableCreator(27);
    public final int versionCode;
    public final String text;

    public IntStringParcel(int versionCode, String text) {
        this.versionCode = versionCode;
        this.text = text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        ParcelWriter.writeString(parcel, 2, this.text);
        // endObject receives the start position that beginObject returned, so the two calls must
        // stay paired around the field writes.
        ParcelWriter.endObject(parcel, start);
    }
}
