/*
 * Holds one process-wide AtomicBoolean flag that starts out false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ClassInitFlag {
    public static final AtomicBoolean initialized;

    static {
        initialized = new AtomicBoolean(false);
    }
}
