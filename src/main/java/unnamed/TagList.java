/*
 * Message in protocol-message style holding a repeated tags list. The class registers a shared
 * default instance when it loads. dispatch serves the runtime's requests for metadata, instances,
 * builders, the default and the parser.
 */
package unnamed;

public final class TagList extends ProtoMessage {
    private static final TagList DEFAULT_INSTANCE;
    private static volatile MessageParser parser;
    private MessageList tags;

    static {
        TagList bridgeObjectStrings = new TagList();
        DEFAULT_INSTANCE = bridgeObjectStrings;
        ProtoMessage
                .registerDefault(TagList.class, bridgeObjectStrings);
    }

    public TagList() {
        // Starts on the shared empty list rather than null.
        this.tags = ArrayMessageList
                .EMPTY;
    }

    @Override
    public final Object dispatch(int i) {
        // Ops are one-based, so i = 7 selects case 6, the parser. Values with no case, such as 2,
        // throw NullPointerException through throw null.
        switch (i - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                var objects = new Object[]{""};
                return new RawMessageData(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new TagList();
            }
            case 4: {
                return new TagListBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked lazy creation: a volatile read first, then a recheck under the
                // class lock.
                var first = parser;
                if (first == null) {
                    synchronized (TagList.class) {
                        first = parser;
                        if (first == null) {
                            first = new DefaultMessageParser(DEFAULT_INSTANCE);
                            parser = first;
                        }
                    }
                }
                return first;
            }
        }
        throw null;
    }
}
