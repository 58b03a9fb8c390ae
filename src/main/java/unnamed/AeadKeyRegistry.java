/*
 * Builds four static key-handling objects once, when the class loads. Two are keyed by a class
 * (AeadParameters, AeadKey) and two by one type URL in byte form. Each pairs its key with a
 * function supplied by another class.
 */
package unnamed;

public abstract class AeadKeyRegistry {
    public static final ClassKeyManager parametersKeyManager;
    public static final UrlKeyManager xAesGcmKeyManager;
    public static final ClassKeyHandler aeadKeyManager;
    public static final UrlKeyTemplate xAesGcmKeyTemplate;

    static {
        // The same byte-form URL is shared by the two URL-keyed objects built below.
        TypeUrlBytes typeUrl = TypeUrlUtil.toBytes("type.googleapis.com/google.crypto.tink.XAesGcmKey");
        parametersKeyManager = new ClassKeyManager(AeadParameters.class, KeyFunctions.serializeParameters);
        xAesGcmKeyManager = new UrlKeyManager(typeUrl, DriveTracker.parseParameters);
        aeadKeyManager = new ClassKeyHandler(AeadKey.class, KeyCodecs.serializeKey);
        xAesGcmKeyTemplate = new UrlKeyTemplate(typeUrl, KeyParsers.parseKey);
    }
}
