/*
 * Callback that receives an int index together with an object.
 */
package unnamed;

public interface IndexedConsumer {
    void accept(int i, Object obj);
}
