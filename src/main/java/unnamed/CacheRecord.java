/*
 * Plain mutable record of a fetched body with its content type, length and time fields; attributes
 * starts as an immutable empty map.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CacheRecord {
    public List entries;
    public Map attributes = Collections.emptyMap();
    public byte[] body;
    public String contentType;
    public long expiresAt;
    public long lastModified;
    public long contentLength;
    public long fetchedAt;
}
