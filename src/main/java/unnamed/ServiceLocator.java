/*
 * Builds one shared instance at class load, whose constructor creates four services. ExpiringValue
 * reads its scheduler to get the configured lifetime.
 */
package unnamed;

/**
 * Provides instances of services.
 */
public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    public final BillingResultCallback store;
    public final TaskQueue queue;
    public final Scheduler scheduler;
    public final ComponentRegistry registry;

    public ServiceLocator() {
        this.store = new BillingResultCallback(22);
        this.queue = new TaskQueue(11);
        this.scheduler = new Scheduler();
        this.registry = new ComponentRegistry();
    }
}
