package unnamed;

public final class SharedState {
    /**
     * Logger tagged with this class's simple name.
     */
    public static final TagLogger LOGGER = new TagLogger(SharedState.class.getSimpleName(), 2);
    /**
     * Null until assigned.
     */
    public StateHolder delegate;
}
