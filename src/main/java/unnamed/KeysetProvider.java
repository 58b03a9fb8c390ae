/*
 * Supplies a keyset as an untyped Object; callers here cast it to KeysetType.
 */
package unnamed;

public interface KeysetProvider {
    Object getKeyset();
}
