/*
 * A singleton PairConsumer that registers a two-level MessageType reader when the class loads. Its
 * accept method throws NullPointerException for a null reader and ClassCastException otherwise.
 */
package unnamed;

public final class ReaderAdapter implements PairConsumer {
    public static final ReaderAdapter INSTANCE = new ReaderAdapter();

    static {
        ClassRegistry.register(ReaderBuilder.of(MessageType.class, ReaderBuilder.withLevel(ReaderBuilder.of(MessageType.class, new ReaderOptions(1)), 2)));
    }

    @Override
    public final void accept(Object reader, Object writer) {
        if (reader == null) {
            ValueSink sink = (ValueSink) writer;
            throw null;
        }
        throw new ClassCastException();
    }
}
