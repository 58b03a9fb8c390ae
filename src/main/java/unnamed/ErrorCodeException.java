package unnamed;

public class ErrorCodeException2 extends Exception {
    public final int code;

    /**
     * Only the code is set; there is no message or cause.
     */
    public ErrorCodeException2(int i) {
        this.code = i;
    }

    /**
     * This message-and-cause form always uses code 1.
     */
    public ErrorCodeException2(String str, Throwable th) {
        super(str, th);
        this.code = 1;
    }

    public ErrorCodeException2(int i, String str) {
        super(str);
        this.code = i;
    }
}
