/*
 * Settles pending capture requests as frames are reported finished or failed. A frame report
 * settles every queued request whose frame number is at or below that frame's number. Both
 * callbacks use the tracker's lock, pending queue and in-flight counter.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class FrameCaptureCallback implements FrameListener {

    public final CaptureTracker session;

    public FrameCaptureCallback(CaptureTracker session) {
        this.session = session;
    }

    @Override
    public final void onFrameCompleted(CaptureData request, long listener, CaptureOutput frame) {
        // If nothing is in flight, or the request carries no frame number, there is nothing to
        // match and the queue is left untouched.
        if (session.inFlight.count == 0) return;

        Integer frameNumber = (Integer) request.get(CaptureKeys.FRAME_NUMBER);
        if (frameNumber == null) return;

        CaptureTracker captureSession = session;
        int lastFrame = frameNumber.intValue();
        // The lock is held while draining so the queue head and the inFlight count change
        // together. For example, with pending frames 3, 5 and 8, a report for frame 5 completes 3
        // and 5, leaves 8, and lowers inFlight by two.
        synchronized (captureSession.lock) {
            PendingQueue pending = captureSession.pending;
            // Completes every pending request up to and including this frame.
            while (!pending.isEmpty() && ((PendingRequest) pending.first()).frameNumber <= lastFrame) {
                ((PendingRequest) pending.first()).completer.complete(Unit.INSTANCE);
                if (pending.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                pending.remove(0);
                captureSession.inFlight.decrement();
            }
        }
    }

    @Override
    public final void onFrameFailed(CaptureData request, long listener, CaptureError failure) {
        if (session.inFlight.count == 0) return;

        Integer frameNumber = (Integer) request.get(CaptureKeys.FRAME_NUMBER);
        if (frameNumber == null) return;

        CaptureTracker captureSession = session;
        int lastFrame = frameNumber.intValue();
        synchronized (captureSession.lock) {
            PendingQueue pending = captureSession.pending;
            // A single Throwable carrying the failure reason is shared by every request failed in
            // this call.
            String m = "Failed in framework level".concat(" with CaptureFailure.reason = " + failure.getReason());

            Throwable cause = new Throwable(m);
            while (true) {
                if (!pending.isEmpty() && ((PendingRequest) pending.first()).frameNumber <= lastFrame) {
                    ((PendingRequest) pending.first()).completer.completeExceptionally(cause);
                    if (pending.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    pending.remove(0);
                    captureSession.inFlight.decrement();
                } else {
                    return;
                }
            }
        }
    }
}
