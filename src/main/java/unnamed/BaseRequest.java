/*
 * Abstract base for requests; its constructor passes null to RequestBase's constructor.
 */
package unnamed;

public abstract class BaseRequest extends RequestBase implements RequestContract {
    public static final int NONE = 0;

    protected BaseRequest() {
        super(null);
    }
}
