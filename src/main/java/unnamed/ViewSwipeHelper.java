package unnamed;

import android.view.View;

public final class ViewSwipeHelper extends ViewHelperBase {
    /**
     * Concrete ViewHelperBase that passes its view and move straight to the superclass.
     */
    public ViewSwipeHelper(View view, int move) {
        super(view, move);
    }
}
