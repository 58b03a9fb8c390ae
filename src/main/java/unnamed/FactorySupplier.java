/*
 * A Supplier that returns a new DefaultFactory on each get() for kind 0, and LazyValue.of(null)
 * for any other kind.
 */
package unnamed;

import java.util.function.Supplier;

public final class FactorySupplier implements Supplier {

    /**
     * Shared kind-0 instance.
     */
    public static final FactorySupplier DEFAULT = new FactorySupplier(0);

    public final int kind;

    public FactorySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new DefaultFactory();
            default:
                return LazyValue.of(null);
        }
    }
}
