/*
 * Reports a match when the first duration minus the expected one plus the offset holder's current
 * value is zero, e.g. 500, 520 and offset 20.
 */
package unnamed;

public final class ClockCheck {
    public static final ClockCheck EMPTY = new ClockCheck();
    public final ValueHolder offset = Holders.create(0L);


    public final boolean matchesOffset(long duration, long expectedDuration) {
        return duration - expectedDuration + ((Number) this.offset.value).longValue() == 0L;
    }
}
