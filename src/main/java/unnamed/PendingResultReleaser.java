/*
 * Holds a BasePendingResult. When the collector finalizes this holder, it passes the result's e
 * field to BasePendingResult.g before normal finalization.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultReleaser {
    public final BasePendingResult result;

    public PendingResultReleaser(BasePendingResult basePendingResult) {
        this.result = basePendingResult;
    }

    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.g(this.result.e);
        super.finalize();
    }
}
