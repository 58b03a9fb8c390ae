/*
 * Pairs a value with its creation time, read from the clock, and a lifetime taken from shared
 * configuration, so callers can ask how many milliseconds remain. factor and priority are stored
 * as given.
 */
package unnamed;

/**
 * A class that holds a value and its expiration time.
 */
public final class ExpiringValue {
    public final Object value;
    public final Clock clock;
    public final long createdAt;
    public final long durationMillis;

    public final double factor;
    public final int priority;

    public ExpiringValue(Object value, Clock clock, double factor, int priority) {
        if (clock == null) {
            Checks.failNull("Clock cannot be null.");
            throw null;
        }
        this.value = value;
        this.clock = clock;
        createdAt = ((Number) clock.now()).longValue();
        
        // Configured lifetime in seconds, clamped to between 10 seconds and 6 hours.
        final ConfigKey expiry = Config.expirySeconds;
        // A config value of 5 becomes 5000 and is raised to 10000. A value of 30000 becomes
        // 30,000,000 and is capped at 21,600,000. The config value must be a Long, or the cast
        // throws.
        this.durationMillis = Math.min(Math.max(((Long) ServiceLocator.instance.scheduler.get(expiry)).longValue() * 1000L, 10000L), 21600000L);
        this.factor = factor;
        this.priority = priority;
    }

    /**
     * The result goes negative once the lifetime has passed: with a lifetime of 10000 and 12000
     * elapsed, it returns -2000.
     */
    public final long remainingMillis() {
        long elapsed = ((Number) this.clock.now()).longValue() - this.createdAt;
        return this.durationMillis - elapsed;
    }
}
