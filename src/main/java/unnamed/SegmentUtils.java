/*
 * Tells the CLOSED sentinel apart from ChainSegment values held in the same slot; unwrapSegment
 * fails on the sentinel.
 */
package unnamed;

public abstract class SegmentUtils {
    public static final ChainSegment unwrapSegment(Object object) {
        if (object != SentinelValue.CLOSED) {
            return (ChainSegment) object;
        }
        CoroutineErrors.fail("Does not contain segment");
        return null;
    }

    public static final boolean isSentinel(Object object) {
        return object == SentinelValue.CLOSED;
    }
}
