/*
 * Thin MessageBase subclass that only passes its MessageLite to the superclass constructor.
 */
package unnamed;

public final class ProtoWrapper extends MessageBase {
   public ProtoWrapper(MessageLite message) {
      super(message);
   }
}
