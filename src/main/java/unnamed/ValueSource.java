/*
 * Supplies one value on demand through a single no-argument get.
 */
package unnamed;

public interface ValueSource {
    Object get();
}
