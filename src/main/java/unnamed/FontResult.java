/*
 * Holds either a loaded Typeface with reason 0, or no typeface with the reason code given by the
 * caller.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontResult {
    public final int reason;
    public final Typeface typeface;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.reason = 0;
    }

    public FontResult(int reason) {
        this.typeface = null;
        this.reason = reason;
    }
}
