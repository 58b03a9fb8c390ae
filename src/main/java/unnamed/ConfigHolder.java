package unnamed;

/**
 * Holds a configuration source.
 */
public final class ConfigHolder {
    public ConfigHolder(ConfigSource config) {
        this.config = config;
    }

    
    public final ConfigSource config;
}
