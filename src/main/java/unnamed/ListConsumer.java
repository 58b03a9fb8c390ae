/*
 * Receives a list to process; consume may fail with ConsumeException.
 */
package unnamed;

import java.util.List;

public interface ListConsumer {
    void consume(List list) throws ConsumeException;
}
