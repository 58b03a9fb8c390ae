/*
 * Static holders for the two serializers, the key-type descriptor and the default templates of an
 * HMAC key type. They are filled once, when the class initializes.
 */
package unnamed;

// Constants for crypto key templates.
public abstract class CryptoKeyTemplates {
    public static final FormatBinding formatSerializer;
    public static final FormatBinding keySerializer;
    public static final KeyTypeInfo hmacKeyType;
    public static final PrimaryKeyTemplateSpec primaryKeyTemplate;
    public static final RawKeyTemplateSpec rawKeyTemplate;
    public static final int keyVersion;

    static {
        formatSerializer = new FormatBinding(ProtoSerialization.class, KeyFormatMessage.class, FormatDataParser.INSTANCE);
        keySerializer = new FormatBinding(ProtoSerialization.class, HmacKeyMessage.class, KeyDataParser.INSTANCE);
        // Registry initialization runs after both serializers exist and before the HmacKey type
        // descriptor is created.
        KeyRegistry.initialize();
        hmacKeyType =
                new KeyTypeInfo(3, HmacKeyMessage.class, "type.googleapis.com/google.crypto.tink.HmacKey");
        primaryKeyTemplate = PrimaryKeyTemplateSpec.DEFAULT;
        rawKeyTemplate = RawKeyTemplateSpec.DEFAULT;
        keyVersion = 2;
    }
}
