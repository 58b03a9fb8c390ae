/*
 * Final BaseSession subclass that adds no members and overrides nothing.
 */
package unnamed;

public final class NoOpSession extends BaseSession {
}
