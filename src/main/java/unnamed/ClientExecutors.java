/*
 * Holds two shared thread pools. singleExecutor runs tasks one at a time in the order they are
 * submitted. clientExecutor keeps two core threads, and because its SynchronousQueue holds no
 * tasks, it starts a new thread whenever none is idle; extra threads exit after ten idle seconds.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ClientExecutors {
    public static final ExecutorService singleExecutor;
    public static final ThreadPoolExecutor clientExecutor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("ClientDefault", 0));

    static {
        singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ClientSingle", 0));
    }
}
