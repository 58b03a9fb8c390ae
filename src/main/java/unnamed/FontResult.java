package unnamed;

import android.graphics.Typeface;

public final class FontResult {
    public final int callbackThread;
    public final Typeface typeface;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.callbackThread = 0;
    }

    public FontResult(int reason) {
        this.typeface = null;
        this.callbackThread = reason;
    }
}
