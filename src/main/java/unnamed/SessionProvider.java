/*
 * Exposes session settings through a single getter that implementers supply.
 */
package unnamed;

public interface SessionProvider {
    SessionSettings getSessionConfig();
}
