/*
 * Message type whose dynamicMethod answers the runtime's requests: initialization status, schema
 * info naming the EventVariant, EventDetail and EventExtra classes, a new instance, a builder and
 * the shared default instance. The static block creates and registers that default instance when
 * the class loads.
 */
package unnamed;

public final class EventMessage
        extends CoreMessage
        implements MessageView {
    private Object value;
    private int valueCase = 0;


    @Override
    public final Object dynamicMethod(int method, CoreMessage arg) {
        // Method codes are shifted down by one. Index 1, and any index other than 0, 2, 3, 4 or 5,
        // returns null instead of throwing.
        int switchParam = method - 1;
        if (switchParam == 0) return (byte) 1;
        if (switchParam == 2) {
            Object[] objects = new Object[5];
            objects[0] = "";
            objects[1] = "";
            objects[2] = EventVariant.class;
            objects[3] = EventDetail.class;
            objects[4] = EventExtra.class;
            return new CoreMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        if (switchParam == 3) return new EventMessage();
        if (switchParam == 4) return new EventMessageBuilder(DEFAULT_INSTANCE);
        if (switchParam != 5) return null;
        return DEFAULT_INSTANCE;
    }

    private static final EventMessage DEFAULT_INSTANCE;

    static {
        EventMessage defaultInstance;
        defaultInstance = new EventMessage();
        DEFAULT_INSTANCE = defaultInstance;
        CoreMessage.registerDefaultInstance(EventMessage.class, defaultInstance);
    }
}
