/*
 * Immutable wrapper that holds one ConnectionHandle, set once at construction.
 */
package unnamed;

public final class ConnectionHolder {
    public final ConnectionHandle connection;

    public ConnectionHolder(ConnectionHandle connection) {
        this.connection = connection;
    }
}
