/*
 * Pairs a component reference with a value made by LazyFactory from a new ViewModelFactory; self
 * points back at the same instance.
 */
package unnamed;

public final class DependencyHolder implements LifecycleAware, Disposable, Tagged {
    public final ComponentRef component;
    public final LazyValue viewModelLazy;
    public final DependencyHolder self = this;

    public DependencyHolder(ComponentRef component) {
        this.component = component;
        this.viewModelLazy = LazyFactory.lazy(new ViewModelFactory());
    }
}
