/*
 * Callback contract with a response handler that can throw PlaybackError, an event handler, and a
 * completion hook.
 */
package unnamed;

public interface CallbackHandler {
    void handleResponse(int what, MessagePayload payload) throws PlaybackError;

    void handleEvent(EventSource source, EventData data, EventContext context);

    void onFinished();
}
