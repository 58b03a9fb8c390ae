/*
 * Mutable holder for a single NativePresenter reference, null until assigned.
 */
package unnamed;

public final class ValueHolder {
    public NativePresenter target;
}
