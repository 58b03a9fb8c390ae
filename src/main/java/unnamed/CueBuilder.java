package unnamed;

import android.graphics.Bitmap;
import android.text.Layout;

public final class CueBuilder {
    public final float defaultLineHeight = -3.4028235E38F;
    public CharSequence text = null;
    public Bitmap bitmap = null;
    public Layout.Alignment textAlignment = null;
    public Layout.Alignment multiRowAlignment = null;
    public float line = -3.4028235E38F;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public float position = -3.4028235E38F;
    public int positionAnchor = Integer.MIN_VALUE;
    public int textAnchor = Integer.MIN_VALUE;
    public float textSize = -3.4028235E38F;
    public float bitmapHeight = -3.4028235E38F;
    public int verticalType = Integer.MIN_VALUE;

    public float verticalPosition;

    public final TextCue build() {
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
