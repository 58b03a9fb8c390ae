/*
 * Checked exception that carries a message together with the cause that triggered it.
 */
package unnamed;

public final class CauseException extends Exception {
    public CauseException(String message, Throwable cause) {
        super(message, cause);
    }
}
