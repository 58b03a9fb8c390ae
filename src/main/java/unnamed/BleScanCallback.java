/*
 * Receives BLE scan callbacks and posts each outcome to the owning session's handler, so results
 * and failures run on that handler's thread.
 */
package unnamed;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

public final class BleScanCallback extends ScanCallback {
   public final ScanSession owner;
   public final boolean suppressFailures;
   public final String tag;

   public BleScanCallback(ScanSession owner, boolean suppressFailures, String tag) {
      this.owner = owner;
      this.suppressFailures = suppressFailures;
      this.tag = tag;
   }

   @Override
   public final void onScanResult(int callbackType, ScanResult result) {
      // Each result is posted with the fixed last argument 0.
      this.owner.handler.post(new ResultRunnable(this.owner, result, 0));
   }



   @Override
   public final void onScanFailed(int errorCode) {
      List scanners = ScanRegistry.SCANNERS;
      boolean suppress = this.suppressFailures;
      String reason = null;
      // error code 1 (scan already started) is never reported
      if( !suppress && errorCode != 1 )
      {
         reason = "failed";
      }

      // The reason stays null when failures are suppressed or errorCode is 1, so nothing is
      // posted. Any other code posts "failed" with the tag and 1.
      if( reason == null )
      {
         return;
      }
      owner.handler.post( new FailureRunnable( owner, tag, reason, 1 ) );
   }
}
