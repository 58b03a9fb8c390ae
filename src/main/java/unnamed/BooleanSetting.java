/*
 * Boolean setting with a fixed default. The current value lives in a volatile field, so a read on
 * another thread sees the latest setValue.
 */
package unnamed;

/**
 * A Boolean-typed setting.
 */
public final class BooleanSetting extends Setting {
    /**
     * Java starts this at false, whatever defaultValue is, until setValue runs.
     */
    public volatile boolean value;
    public final boolean defaultValue;

    public BooleanSetting(String key, SettingSchema schema, boolean defaultValue) {
        super(key, schema);
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public final Object parseValue(String value) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" and null
        // all give false.
        return Boolean.parseBoolean(value);
    }

    @Override
    public final Object castValue(Object value) {
        return (Boolean) value;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final void setValue(Object value) {
        // Unboxing throws NullPointerException for null and ClassCastException for anything that
        // is not a Boolean.
        this.value = (boolean) value;
    }
}
