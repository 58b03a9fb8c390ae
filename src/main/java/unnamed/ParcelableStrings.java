/*
 * Holds seven string fields and writes them to a Parcel as one header-framed object, with numbered
 * fields 2 to 8. CREATOR builds instances through StringCreator with kind 11.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStrings extends AbstractParcelable {
    public String stringField2;

    public String stringField3;

    public String stringField4;

    public String stringField5;

    public String stringField6;

    public String stringField7;

    public String stringField8;

    public static final Parcelable.Creator<ParcelableStrings> CREATOR = new StringCreator(11);

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header is opened before the fields and closed with its start position after them,
        // which frames all seven fields as one object. The field numbers have to match the ones
        // the reading side uses.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.stringField2);
        ParcelWriter.writeString(parcel, 3, this.stringField3);
        ParcelWriter.writeString(parcel, 4, this.stringField4);
        ParcelWriter.writeString(parcel, 5, this.stringField5);
        ParcelWriter.writeString(parcel, 6, this.stringField6);
        ParcelWriter.writeString(parcel, 7, this.stringField7);
        ParcelWriter.writeString(parcel, 8, this.stringField8);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
