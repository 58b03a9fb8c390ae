package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFloats extends AbstractParcelable {
    public static final Parcelable.Creator<ParcelableFloats> CREATOR = new ParcelCreator(25);
    public final float[] values;

    public ParcelableFloats(float[] fArr) {
        this.values = fArr;
    }

    @Override // unnamed.AbstractParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        float[] fArr = this.values;
        // Field 1 is written only for a non-null array. A null array leaves just the outer header,
        // opened and then finished.
        if (fArr != null) {
            int beginHeader2 = ParcelWriter.beginHeader(parcel, 1);
            parcel.writeFloatArray(fArr);
            ParcelWriter.finishHeader(parcel, beginHeader2);
        }
        ParcelWriter.finishHeader(parcel, beginHeader);
    }
}
