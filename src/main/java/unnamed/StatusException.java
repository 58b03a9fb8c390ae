/*
 * Checked exception carrying an integer status code that every constructor sets. The first two
 * constructors take the code as an argument. The others fix it at 12 for a message with a cause, 3
 * for a cause alone, 2 for a message alone and 5 for a subject and action pair.
 */
package unnamed;

public class StatusException
        extends Exception {
    public final int code;


    public StatusException(int code) {

        super();
        this.code = code;
    }

    public StatusException(String detail, int code) {

        super(detail);
        this.code = code;
    }

    public StatusException(String detail, Throwable cause) {
        super(detail, cause);
        this.code = 12;
    }

    public StatusException(Throwable cause) {
        super(cause);
        this.code = 3;
    }

    public StatusException(String detail) {

        super(detail);
        this.code = 2;
        // Runs only after super and the code assignment, so the exception object is already built
        // when the detail is checked.
        Checks.checkNotEmpty(detail, "Detail message must not be empty");
    }

    public StatusException(String subject, String action) {
        // subject is not stored; only action becomes the exception message.
        super(action);
        this.code = 5;
    }

    @Override
    public Throwable fillInStackTrace() {
        // The Throwable constructor calls this before code is assigned, so code is still 0 then
        // and the default branch captures the trace. Case 13 applies only to later explicit calls.
        switch (code) {
            default:
                return super.fillInStackTrace();
            case 13:
                // A later call while code is 13 empties the stack trace instead of refilling it.
                synchronized (this) {
                    setStackTrace(new StackTraceElement[]{});
                    return this;
                }

        }
    }
}
