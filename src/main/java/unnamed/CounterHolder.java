/*
 * Holds one public mutable int counter with no synchronization of its own.
 */
package unnamed;

public final class CounterHolder {
    public int count;
}
