/*
 * Holds one shared instance. When the class initializes, it registers MessageType with
 * TypeRegistry through a chain of nested calls.
 */
package unnamed;

public final class TypeAdapterRegistrar implements ObjectValidator {

  public static final TypeAdapterRegistrar INSTANCE = new TypeAdapterRegistrar();

  static {
    // Arguments are evaluated innermost first: add with ClassRegistrar(1), then withVersion 2,
    // add, withVersion 3, add, withVersion 4, a final add, and finish on the result.
    TypeRegistry.finish(
      TypeRegistry.add(
        MessageType.class,
        TypeRegistry.withVersion(
          TypeRegistry.add(
            MessageType.class,
            TypeRegistry.withVersion(
              TypeRegistry.add(
                MessageType.class,
                TypeRegistry.withVersion(
                  TypeRegistry.add(MessageType.class, new ClassRegistrar(1)),
                  2
                )
              ),
              3
            )
          ),
          4
        )
      )
    );
  }

  @Override
  public final void validate(Object target, Object argument) {
    if (target == null) {
      Receiver receiver = (Receiver) argument;
      throw null;
    }
    throw new ClassCastException();
  }
}
