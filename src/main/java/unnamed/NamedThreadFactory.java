/*
 * Creates named threads in one of two ways chosen by mode. Modes 0 and 1 build each thread
 * directly and give it a numbered name from a shared counter. Mode 2 lets the platform's default
 * factory build the thread around a wrapped runnable and then gives every thread the same name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;
    public final String namePrefix;
    /**
     * Holds an AtomicInteger starting at 1 for modes 0 and 1, or the default ThreadFactory for
     * mode 2.
     */
    public final Object delegateOrCounter;

    public NamedThreadFactory(String namePrefix, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.namePrefix = namePrefix;
                this.delegateOrCounter = new AtomicInteger(1);
                return;
            case 2:
                this.delegateOrCounter = Executors.defaultThreadFactory();
                this.namePrefix = namePrefix;
                return;
            default:
                this.namePrefix = namePrefix;
                this.delegateOrCounter = new AtomicInteger(1);
                return;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int mode = this.mode;
        String namePrefix = this.namePrefix;
        Object delegateOrCounter = this.delegateOrCounter;
        switch (mode) {
            case 0:
                {
                    // getAndIncrement gives each thread a distinct number even under concurrent
                    // calls. Example: with prefix io the first two names are AdWorker(io) #1 and
                    // AdWorker(io) #2.
                    int andIncrement = ((AtomicInteger) delegateOrCounter).getAndIncrement();
                    // Presizes the builder from the prefix and the number's digit count.
                    int capacity = StringSizes.capacity(12, namePrefix, String.valueOf(andIncrement).length());
                    String name = new StringBuilder(capacity).append("AdWorker(").append(namePrefix).append(") #").append(andIncrement)
                            .toString();
                    return new Thread(runnable, name);
                }
            case 1:
                {
                    int andIncrement = ((AtomicInteger) delegateOrCounter).getAndIncrement();
                    int capacity = StringSizes.capacity(12, namePrefix, String.valueOf(andIncrement).length());
                    String name = new StringBuilder(capacity).append("AdWorker(").append(namePrefix).append(") #").append(andIncrement)
                            .toString();
                    return new Thread(runnable, name);
                }
            default:
                {
                    // The runnable is wrapped before the delegate sees it. The name is set
                    // afterwards, overwriting the name the default factory assigned.
                    WrappedRunnable wrapped = new WrappedRunnable(4, runnable);
                    Thread thread = ((ThreadFactory) delegateOrCounter).newThread(wrapped);
                    thread.setName(namePrefix);
                    return thread;
                }
        }
    }
}
