/*
 * Immutable pairing of a camera state and an optional error, with value equality and a bitmask
 * constructor that can null either part.
 */
package unnamed;

public final class OpenCameraResult {
   public final CameraStateInfo cameraState;
   public final CameraError errorCode;

   public OpenCameraResult(CameraStateInfo cameraState, CameraError errorCode, int extra) {
      // Bit 1 of extra discards cameraState and bit 2 discards errorCode. Example: extra 3 stores
      // both as null, while extra 0 keeps both arguments.
      int mask = extra & 1;
      int mask2 = extra & 2;
      if(mask != 0) {
         cameraState = null;
      }

      if(mask2 != 0) {
         errorCode = null;
      }

      this.cameraState = cameraState;
      this.errorCode = errorCode;
   }

   public boolean equals(Object other) {
      boolean ret;
      if(this == other) {
         ret = true;
      } else if(!(other instanceof OpenCameraResult)) {
         ret = false;
      } else {
         OpenCameraResult openCameraResult = (OpenCameraResult)other;
         if(!StringUtils.areEqual(this.cameraState, openCameraResult.cameraState)) {
            ret = false;
         } else if(!StringUtils.areEqual(this.errorCode, openCameraResult.errorCode)) {
            ret = false;
         } else {
            ret = true;
         }
      }

      return ret;
   }

   public int hashCode() {
      int hash;
      // A null state, or one whose hash is 0, contributes 0.
      stateHash: {
         CameraStateInfo cameraState = this.cameraState;
         if(cameraState != null) {
            hash = cameraState.hashCode();
            if(hash != 0) {
               break stateHash;
            }
         }

         hash = 0;
      }

      CameraError errorCode = this.errorCode;
      int errorHash;
      if(errorCode != null) {
         // The error contributes only the hash of its code, so errors with equal codes hash alike.
         // Example: a state hash of 5 and a code of 2 give 5 * 31 + 2 = 157.
         errorHash = Integer.hashCode(errorCode.code);
      } else {
         errorHash = 0;
      }

      return hash * 31 + errorHash;
   }

   public String toString() {
      return "OpenCameraResult(cameraState=" + this.cameraState + ", errorCode=" + this.errorCode + ')';
   }
}
