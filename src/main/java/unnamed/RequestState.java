/*
 * Tracks one keyed ad request through its load states, keeping its last config, timing, failure
 * and ratio data. markReady moves it to READY and clears retry data. reset returns it to NONE and
 * counts resets. The query methods derive elapsed time, expiry and a coarser LoadState from these
 * fields.
 */
package unnamed;

public final class RequestState {
    public final String key;
    public final AdKind request;
    public AdLoadConfig lastConfig;
    public LoadStatus state;
    public boolean loading;
    public int loadAttempts;
    public Long startTime;
    public Long delayMillis;
    public LoadError errorInfo;
    public Boolean hasFailed;
    public Double ratio;
    public int resetCount;
    public int retryCount;
    public Long endTime;

    public RequestState(AdKind request, String key) {
        this.key = key;
        this.request = request;
        this.state = LoadStatus.NONE;
    }

    public final void mergeConfig(AdLoadConfig request) {
        AdLoadConfig merged = null;
        // With no earlier config nothing is merged, and lastConfig stays null.
        if (this.lastConfig != null) {
            merged = AdLoadConfig.copy(this.lastConfig, request.settings, request.cached, request.noRetry, 111);
        }
        this.lastConfig = merged;
    }

    public final Long elapsedSince(long timestamp) {
        // Measured only in READY with a start time; start 1000 and timestamp 1500 give 500.
        if (this.state != LoadStatus.READY || this.startTime == null) {
            return null;
        }
        return timestamp - this.startTime;
    }

    public final boolean isCachedNoRetry() {
        if (this.lastConfig != null && this.lastConfig.cached) {
            return true;
        }
        return false;
    }

    public final LoadState getStatus() {
        // The mapping follows the ordinal, so reordering the LoadStatus constants changes the
        // result. For ordinals 0 and 5 the loading flag turns the answer into SHOWING.
        switch (this.state.ordinal()) {
            case 0: {
                return this.loading ? LoadState.SHOWING : LoadState.IDLE;
            }
            case 1:
            case 2:
            case 3: {
                return LoadState.LOADING;
            }
            case 4: {
                return LoadState.READY;
            }
            case 5: {
                return this.loading ? LoadState.SHOWING : LoadState.FAILED;
            }
            default: {
                Unreachable.raise();
                return null;
            }
        }
    }

    public final boolean isExpired(long timestamp) {
        Long timeout;
        // The expiry comes from lastConfig. With start 1000 and expiry 300, timestamp 1300 is
        // already expired because the test is inclusive.
        if (this.state == LoadStatus.READY
                && this.startTime != null
                && this.lastConfig != null
                && (timeout = this.lastConfig.expiryMillis) != null
                && timestamp - this.startTime >= timeout) {
            return true;
        }
        return false;
    }

    public final void markReady(long timestamp, Boolean hasFailed, Double candidate) {
        this.state = LoadStatus.READY;
        this.startTime = timestamp;
        this.loadAttempts = 0;
        this.delayMillis = null;
        this.errorInfo = null;
        this.hasFailed = hasFailed;

        Double ratio;
        // Only a positive, finite ratio is kept; zero, negative, NaN or infinite values become
        // null.
        if (candidate != null && candidate > 0.0 && !Double.isNaN(candidate.doubleValue()) && !Double.isInfinite(candidate.doubleValue())) {
            ratio = candidate;
        } else {
            ratio = null;
        }
        this.ratio = ratio;
    }

    /**
     * lastConfig, loadAttempts, errorInfo and retryCount are left as they are.
     */
    public final void reset() {
        this.state = LoadStatus.NONE;
        this.startTime = null;
        this.delayMillis = null;
        this.hasFailed = null;
        this.ratio = null;
        this.resetCount++;
    }
}
