/*
 * Supplier whose get returns a Result and may throw SupplierException.
 */
package unnamed;

public interface ThrowingSupplier {
   Result get() throws SupplierException;
}
