/*
 * Exception carrying an integer code; the message-and-cause constructor always sets code 1, and
 * the other two take the code from the caller.
 */
package unnamed;

public class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }

    public ErrorCodeException(String message, Throwable cause) {
        super(message, cause);
        this.code = 1;
    }

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }
}
