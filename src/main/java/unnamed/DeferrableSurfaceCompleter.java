/*
 * Hands the given completer to the wrapped surface and returns a label for that surface. The
 * variant picks which surface field receives the completer. The write happens while holding the
 * monitor of surface.a. The returned label embeds the surface's string form, so each call yields a
 * label naming the exact surface it touched.
 */
package unnamed;

// Variant 0 stores the termination completer, any other variant the close completer.
public final class DeferrableSurfaceCompleter implements CompleterSetter {
    public final int variant;
    public final df0 surface;

    @Override
    public final Object setCompleter(oq completer) {
        // Any variant other than 0, such as 1 or 5, takes the default branch.
        switch (variant) {
            case 0:
                df0 deferrableSurface = this.surface;
                synchronized (deferrableSurface.a) {
                    deferrableSurface.d = completer;
                }
                return "DeferrableSurface-termination(" + deferrableSurface + ")";
            default:
                df0 deferrableSurface2 = this.surface;
                synchronized (deferrableSurface2.a) {
                    deferrableSurface2.f = completer;
                }
                return "DeferrableSurface-close(" + deferrableSurface2 + ")";
        }
    }

    public DeferrableSurfaceCompleter(df0 surface, int variant) {
        this.variant = variant;
        this.surface = surface;
    }
}
