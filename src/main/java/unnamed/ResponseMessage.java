/*
 * A protobuf-lite style message holding a name, a list, a count and four flags. The runtime
 * reaches its behaviour through the selector-driven dispatch method. A static block builds the
 * shared default instance and registers it by class, and dispatch hands out that instance, fresh
 * instances, builders, schema info or a lazily created parser. parseFrom decodes a stream into a
 * new mutable copy through the schema registry, freezes it, turns most failures into
 * ProtoParseException and then checks initialization.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResponseMessage extends ProtoLiteMessage {
    private static final ResponseMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    private int bitField0;
    private int count;
    private boolean enabled;
    private boolean visible;
    private boolean active;
    private boolean locked;

    private ProtoList items;
    private String name;

    public ResponseMessage() {
        // Starting from an empty string and the shared empty list means a fresh instance's getters
        // return non-null values.
        this.name = "";
        this.items = ArrayProtoList.EMPTY;
    }

    static {
        // The default instance is created and stored before registration, so the runtime can find
        // it by class as soon as the class is loaded.
        ResponseMessage instance = new ResponseMessage();
        DEFAULT_INSTANCE = instance;
        ProtoLiteMessage.registerDefault(ResponseMessage.class, instance);
    }

    @Override
    public final Object dispatch(int selector) {
        // Selector is shifted down by one: selector 1 returns byte 1, 3 returns schema info, 4 a
        // new message, 5 a builder, 6 the default instance and 7 the parser; 2 and any other value
        // fall through to the throw.
        int code = selector - 1;

        if (code != 0) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            if (code != 6) {
                                // Throwing null raises a NullPointerException for unsupported
                                // selectors.
                                throw null;
                            }

                            // Double-checked locking: the volatile field is read outside the lock
                            // and read again inside it, so racing threads end up sharing one
                            // parser.
                            MessageParser parser = PARSER;
                            if (parser == null) {
                                synchronized (ResponseMessage.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultParser(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        }

                        return DEFAULT_INSTANCE;
                    }

                    return new ResponseMessageBuilder(DEFAULT_INSTANCE);
                }

                return new ResponseMessage();
            }

            Object[] fields = new Object[]{
                    "",
                    "",
                    "",
                    "",
                    "",
                    ValueVerifier.INSTANCE,
                    "",
                    "",
                    ""
            };

            // Schema metadata pairs the default instance with an info string and the objects
            // array, which includes ValueVerifier.INSTANCE.
            return new MessageInfo(DEFAULT_INSTANCE, "", fields);
        }

        return Byte.valueOf((byte) 1);
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public static ResponseMessage parseFrom(InputStream inputStream, ExtensionLookup extensionRegistry) throws ProtoParseException {
        ProtoLiteMessage defaultInstance = DEFAULT_INSTANCE;
        StreamDecoder decoder = StreamDecoder.newInstance(inputStream, 4096);
        // Decoding goes into a new mutable instance made from the default, so the shared default
        // is not the target of the merge.
        ProtoLiteMessage message = defaultInstance.newMutableInstance();
        try {
            MessageSchema schema = SchemaRegistry.INSTANCE.schemaFor(message.getClass());
            // The decoder's existing reader is reused when it has one; otherwise a new
            // DecoderReader wraps the decoder.
            DecoderReader reader = (DecoderReader) decoder.reader;
            schema.mergeFrom(message, reader == null ? new DecoderReader(decoder) : reader, extensionRegistry);
            // The message is frozen right after merging, before any failure handling or the
            // initialization check.
            schema.makeImmutable(message);
        } catch (ProtoParseException e) {
            // Exceptions flagged as thrown from the stream are rewrapped with the original as
            // cause; others are rethrown unchanged.
            if (e.thrownFromStream) {
                throw new ProtoParseException(e.getMessage(), e);
            }
            throw e;
        } catch (UninitializedException e) {
            throw e.toParseException();
        } catch (IOException e) {
            // An IO error that only wraps a parse exception is unwrapped; any other becomes a
            // parse exception with the same message.
            if (e.getCause() instanceof ProtoParseException) {
                throw (ProtoParseException) e.getCause();
            }
            throw new ProtoParseException(e.getMessage(), e);
        } catch (RuntimeException e) {
            // Runtime exceptions are unwrapped only when their cause is a parse exception;
            // otherwise they propagate as they are.
            if (e.getCause() instanceof ProtoParseException) {
                throw (ProtoParseException) e.getCause();
            }
            throw e;
        }
        // Runs after the try block, so the initialization check applies only to a message that
        // decoded without error.
        ProtoLiteMessage.checkInitialized(message);
        return (ResponseMessage) message;
    }
}
