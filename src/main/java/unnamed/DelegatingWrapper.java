/*
 * Adds nothing to MessageBase; it only passes the source message to the base constructor.
 */
package unnamed;

public final class DelegatingWrapper extends MessageBase {
   public DelegatingWrapper(MessageSource message) {
      super(message);
   }
}
