/*
 * Single-method callback that maps an input to a result and may throw checked data or error-code
 * exceptions.
 */
package unnamed;

public interface ResultCallback {
   Object execute(Object input) throws InvalidDataException, ErrorCodeException;
}
