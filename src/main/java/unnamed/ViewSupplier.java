/*
 * Returns one field of its ActiveConnection chosen by kind. Kind 0 gives the view and 1 the
 * session, both null-checked, 2 gives the responder, and any other kind gives the sink, the last
 * two without a check.
 */
package unnamed;

import android.view.View;

public final class ViewSupplier implements Supplier2 {
   public final int kind;
   public final ActiveConnection source;

   public ViewSupplier(ActiveConnection source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object get() {
      switch (this.kind) {
         case 0:
            View view = (View) this.source.view;
            Preconditions.checkNotNull(view);
            return view;
         case 1:
            SessionHandle session = (SessionHandle) this.source.session;
            Preconditions.checkNotNull(session);
            return session;
         case 2:
            return (ThrowingSupplier) this.source.responder;
         default:
            return (EventSink) this.source.sink;
      }
   }
}
