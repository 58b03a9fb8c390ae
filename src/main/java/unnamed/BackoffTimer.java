/*
 * Computes exponential backoff. scheduleNext takes a jittered delay from currentDelay, sets
 * nextFireTime from the wall clock, then doubles currentDelay up to maxDelay and counts an
 * attempt. reset, which the constructor also runs, restores initialDelay and clears attempts and
 * nextFireTime. shouldRetry compares attempts with a configured limit, and all state changes
 * happen under the instance lock.
 */
package unnamed;

import java.util.Random;

public final class BackoffTimer {
   public final Random random = new Random();
   public long minimum = 5L;
   public long currentDelay;
   public long nextFireTime = 0L;
   public final long initialDelay;
   public final long maxDelay;
   public long attempts;
   public final Clock clock;
   public final WrappedValue logger;

   public BackoffTimer(long initialDelay, long maxDelay, Clock clock, WrappedValue logger) {
      this.initialDelay = initialDelay;
      this.maxDelay = maxDelay;
      this.logger = logger;
      this.attempts = 0L;
      this.clock = clock;
      this.reset();
   }

   public final synchronized void reset() {
      this.currentDelay = this.initialDelay;
      this.attempts = 0L;
      this.nextFireTime = 0L;
   }

   // Returns the current delay with a random jitter of +/- 20%.
   public final synchronized long nextDelay() {
      double delay = this.currentDelay;
      double jitter = 0.2 * delay;
      long lower = (long)(delay - jitter);
      // Example: currentDelay 1000 gives jitter 200, lower 800 and span 1200 - 800 + 1 = 401;
      // nextDouble scales to 0..400, so results fall in 800..1200 inclusive.
      return lower + (long)(this.random.nextDouble() * ((long)(delay + jitter) - lower + 1L));
   }

   public final synchronized void scheduleNext() {
      long delay = this.nextDelay();
      this.clock.getClass();
      this.nextFireTime = System.currentTimeMillis() + delay;
      double current = this.currentDelay;
      long maxDelay = this.maxDelay;
      // Doubling is capped, so initial 1000 with max 5000 gives 1000, 2000, 4000, 5000, 5000.
      this.currentDelay = Math.min((long)(current + current), maxDelay);
      ++this.attempts;
      FlagKey loggingKey = ConfigKeys.LOG_BACKOFF;
      if ((Boolean)ServiceLocator.instance.scheduler.get(loggingKey)) {
         this.logger.log(System.currentTimeMillis(), this.attempts, this.currentDelay, this.minimum, maxDelay);
      }
   }

   public final boolean shouldRetry() {
      synchronized(this) {
         FlagKey limitKey = ConfigKeys.RETRY_ATTEMPT_LIMIT;
         ServiceLocator locator = ServiceLocator.instance;
         if (((Integer)locator.scheduler.get(limitKey)).intValue() >= 0) {
            // minimum raises a low limit: with minimum 5 and limit 3, attempts must reach 6, and
            // currentDelay must also have reached maxDelay.
            if (this.attempts > Math.max(this.minimum, ((Integer)locator.scheduler.get(limitKey)).intValue()) && this.currentDelay >= this.maxDelay) {
               return true;
            }

            return false;
         }
      }

      return false;
   }
}
