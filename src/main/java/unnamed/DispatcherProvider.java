/*
 * Single-method contract for anything that can hand out a DispatcherHandle.
 */
package unnamed;

public interface DispatcherProvider {
    DispatcherHandle getDispatcher();
}
