/*
 * Serialized form of a regex and its flags. On deserialization, readResolve replaces it with a
 * Pattern2 wrapping a freshly compiled Pattern.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

public final class SerializedPattern implements Serializable {
    public final String regex;
    public final int flags;

    public SerializedPattern(String regex, int flags) {
        this.regex = regex;
        this.flags = flags;
    }

    /**
     * A regex that fails to compile makes deserialization fail with PatternSyntaxException.
     */
    private final Object readResolve() {
        return new Pattern2(Objects.requireNonNull(Pattern.compile(regex, flags)));
    }
}
