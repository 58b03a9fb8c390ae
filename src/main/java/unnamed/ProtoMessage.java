package unnamed;

public final class ProtoMessage extends LiteMessage implements LiteMessageMarker {
    private static final ProtoMessage defaultInstance;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        defaultInstance = protoMessage;
        LiteMessage.registerDefault(ProtoMessage.class, protoMessage);
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessage message) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new MessageSchemaInfo(defaultInstance, "\u0001\0", null);
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
        }
    }
}
