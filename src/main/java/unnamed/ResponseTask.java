/*
 * Runnable whose kind picks one of two outcomes for a ResultSource: kind 0 fails it with a TIMEOUT
 * IOException, and any other kind completes it with a result wrapping a disabled logger.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

public final class ResponseTask implements Runnable {
    public final int kind;
    public final ResultSource callback;

    public ResponseTask(int kind, ResultSource callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ResultSource callback = this.callback;
        // Handle the callback based on the kind
        if (kind == 0) {
            IOException exception = new IOException("TIMEOUT");
            boolean wasResolved = callback.trySetFailure(exception);
            // The warning is logged only when trySetFailure reports true, so a call that returns
            // false logs nothing.
            if (wasResolved) {
                Log.w("Rpc", "No response");
            }
        } else {
            DisabledLogger logger = new DisabledLogger();
            Log.d("GASS", "Clearcut logging disabled");
            callback.setResult(new LoggerResult(logger));
        }
    }
}
