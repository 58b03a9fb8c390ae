/*
 * Cancels its listener when a result arrives, for either kind, and returns Unit.
 */
package unnamed;

import java.util.List;

public final class ReceiptCallback implements MessageHandler {
   public final int kind;
   public final Cancelable listener;

   public ReceiptCallback(Cancelable listener, int kind) {
      this.kind = kind;
      this.listener = listener;
   }

   @Override
   public final Object onResult(Object value) {
      switch (this.kind) {
         case 0:
            // The casts throw ClassCastException before cancel when the value has the wrong type:
            // a List for kind 0, a Receipt otherwise.
            List items = (List)value;
            this.listener.cancel();
            return Unit.INSTANCE;
         default:
            Receipt receipt = (Receipt)value;
            this.listener.cancel();
            return Unit.INSTANCE;
      }
   }
}
