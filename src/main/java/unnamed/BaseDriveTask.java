/*
 * Declares an abstract subclass of AbstractTask that adds no members of its own.
 */
package unnamed;

public abstract class BaseDriveTask extends AbstractTask {
}
