/*
 * Parcelable holder for a float array, read back through the ParcelCreator built with 25.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFloats extends AbstractParcelable {
    public static final Parcelable.Creator<ParcelableFloats> CREATOR = new ParcelCreator(25);
    public final float[] values;

    public ParcelableFloats(float[] values) {
        this.values = values;
    }

    @Override // unnamed.AbstractParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        // A null array writes no field 1 at all, only the outer header; each beginHeader position
        // is closed by its matching finishHeader, inner block first.
        if (this.values != null) {
            int fieldHeader = ParcelWriter.beginHeader(parcel, 1);
            parcel.writeFloatArray(this.values);
            ParcelWriter.finishHeader(parcel, fieldHeader);
        }
        ParcelWriter.finishHeader(parcel, beginHeader);
    }
}
