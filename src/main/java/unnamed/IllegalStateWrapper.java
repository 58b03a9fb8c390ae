/*
 * Exception wrapping an IllegalStateException together with an ErrorOrigin, both passed to
 * StateExceptionBase.
 */
package unnamed;

public final class IllegalStateWrapper extends StateExceptionBase {
    public IllegalStateWrapper(IllegalStateException illegalStateException, ErrorOrigin origin) {
        super(illegalStateException, origin);
    }
}
