/*
 * A message with options, a timeout in milliseconds and a payload, built around a single shared
 * default instance. The static block registers that instance with MessageLite, and parseFrom and
 * newBuilder both start from it. dynamicMethod answers requests by kind: it can return a new
 * message, a builder, the default instance, a structure description or a shared parser. The parser
 * is created lazily under a class lock with double-checked reads of the volatile field, so only
 * one is ever stored.
 */
package unnamed;

public final class RequestMessage
extends MessageLite {
    private static volatile ProtoParser parser;
    private static final RequestMessage DEFAULT_INSTANCE = new RequestMessage();
    /**
     * Bit 1 records that options were set explicitly; the other fields have no presence bit.
     */
    private int bitField0;
    private RequestOptions options;
    private int timeoutMs;
    private Payload payload = Payload.EMPTY;

    static {
        MessageLite.registerDefaultInstance(RequestMessage.class, DEFAULT_INSTANCE);
    }

    public static RequestMessage parseFrom(Payload protoPayload, ExtensionRegistry extensionRegistry) {
        return (RequestMessage) MessageLite.parsePartialFrom(DEFAULT_INSTANCE, protoPayload, extensionRegistry);
    }

    public static RequestMessageBuilder newBuilder() {
        return (RequestMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final int getTimeoutMs() {
        return this.timeoutMs;
    }

    public final Payload getPayload() {
        return this.payload;
    }

    public final void setOptions(RequestOptions requestOptions) {
        this.options = requestOptions;
        this.bitField0 |= 1;
    }

    public final void setTimeoutMs(int n) {
        this.timeoutMs = n;
    }

    public final void setPayload(Payload payload) {
        // Calling getClass throws NullPointerException for a null payload before the field is
        // changed, so payload is never null.
        payload.getClass();
        this.payload = payload;
    }

    @Override
    public final Object dynamicMethod(int n, MessageLite messageLite) {
        switch (MessageOps.kindOf(n)) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objectArray = new Object[]{"", "", "", ""};
                return new ProtoInfo(DEFAULT_INSTANCE, "", objectArray);
            }
            case 3: {
                return new RequestMessage();
            }
            case 4: {
                return new RequestMessageBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                ProtoParser local = parser;
                if (local == null) {
                    synchronized (RequestMessage.class) {
                        local = parser;
                        if (local == null) {
                            local = new DefaultParser(DEFAULT_INSTANCE);
                            parser = local;
                        }
                    }
                }
                return local;
            }
        }
        // A kind without a case, including 1, ends in a thrown NullPointerException.
        throw null;
    }

    public final RequestOptions getOptions() {
        RequestOptions requestOptions = this.options;
        // Unset options read as the shared default instance, so callers never get null.
        return requestOptions == null ? RequestOptions.getDefaultInstance() : requestOptions;
    }
}
