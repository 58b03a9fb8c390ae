/*
 * Holds one shared schema for map entries with string keys and message values.
 */
package unnamed;

public abstract class MapEntrySchemas {
    public static final MapEntrySchema MAP_ENTRY_SCHEMA;

    static {
        MAP_ENTRY_SCHEMA = new MapEntrySchema(FieldType.STRING, FieldType.MESSAGE, DefaultValue.getDefault());
    }
}
