/*
 * Collects cue attributes in public mutable fields and turns them into a TextCue through build.
 * Numeric fields that are never assigned keep sentinels, -Float.MAX_VALUE for floats and
 * Integer.MIN_VALUE for ints, and these pass to the cue unchanged. Text, bitmap and both
 * alignments stay null unless set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Layout;

public final class CueBuilder {
    /**
     * Final, so the default line height given to every cue is always this sentinel.
     */
    public final float defaultLineHeight = -Float.MAX_VALUE;
    public CharSequence text = null;
    public Bitmap bitmap = null;
    public Layout.Alignment textAlignment = null;
    public Layout.Alignment multiRowAlignment = null;
    public float line = -Float.MAX_VALUE;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public float position = -Float.MAX_VALUE;
    public int positionAnchor = Integer.MIN_VALUE;
    public int textAnchor = Integer.MIN_VALUE;
    public float textSize = -Float.MAX_VALUE;
    public float bitmapHeight = -Float.MAX_VALUE;
    public int verticalType = Integer.MIN_VALUE;

    /**
     * Unlike the other numeric fields this has no sentinel initializer, so it starts at 0.0f.
     */
    public float verticalPosition;

    public final TextCue build() {
        // Each call builds a new cue from the fields' current values; the last argument is always
        // 0.
        return new TextCue(this.text,
                this.textAlignment,
                this.multiRowAlignment,
                this.bitmap,
                this.line,
                this.lineType,
                this.lineAnchor,
                this.position,
                this.positionAnchor,
                this.textAnchor,
                this.textSize,
                this.bitmapHeight,
                this.defaultLineHeight,
                this.verticalType,
                this.verticalPosition,
                0);
    }
}
