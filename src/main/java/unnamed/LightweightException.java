/*
 * Exception with a message and a cause that skips capturing a stack trace, because
 * fillInStackTrace returns the instance unchanged.
 */
package unnamed;

public final class LightweightException extends Exception {
    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }

    public LightweightException(String message, Throwable cause) {
        super(message, cause);
    }
}
