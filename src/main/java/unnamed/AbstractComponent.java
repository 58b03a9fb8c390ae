/*
 * Abstract base that adds nothing to ComponentBase; subclasses inherit it unchanged.
 */
package unnamed;

public abstract class AbstractComponent extends ComponentBase {}
