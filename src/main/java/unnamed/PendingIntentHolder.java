/*
 * Parcelable holder for one PendingIntent, which must not be null. writeToParcel writes it as
 * field 1 between a header start and finish, and CREATOR supplies the reading side.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentHolder
        extends AbstractParcelable {
    public PendingIntentHolder(PendingIntent pendingIntent) {
        // Fails with NullPointerException at construction rather than when the holder is written.
        pendingIntent.getClass();
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.getClass();
        // The position returned here must be passed to finishHeader once all fields are written.
        int header = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 1, this.pendingIntent, flags);
        ParcelWriter.finishHeader(dest, header);
    }

    public final PendingIntent pendingIntent;

    public static final Parcelable.Creator<PendingIntentHolder> CREATOR = new ParcelCreator(1);
}
