/*
 * Serializes and parses CMAC parameters and keys, and converts CMAC variants to output prefix
 * types and back. The static block builds all four writer and reader objects once, when the class
 * loads. Writers are chosen by the parameter or key class, while both readers share one type URL.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class AesCmacKeyTemplates {
    public static final ParametersWriter PARAMETERS_WRITER;
    public static final ParametersReader PARAMETERS_READER;
    public static final KeyWriter KEY_WRITER;
    public static final KeyReader KEY_READER;

    static {
        // The same typeUrl instance goes to both readers, so parameters and keys parse under one
        // identifier.
        ByteSequence typeUrl = AsciiBytes.fromString("type.googleapis.com/google.crypto.tink.AesCmacKey");
        PARAMETERS_WRITER = new ParametersWriter(CmacParameters.class, WriteFunctions.CMAC_PARAMETERS);
        PARAMETERS_READER = new ParametersReader(typeUrl, ReadFunctions.CMAC_PARAMETERS);
        KEY_WRITER = new KeyWriter(CmacKey.class, KeyWriteFunctions.CMAC_KEY);
        KEY_READER = new KeyReader(typeUrl, KeyReadFunctions.CMAC_KEY);
    }

    /**
     * Maps a variant to its output prefix type.
     */
    public static PrefixType toProtoOutputPrefix(CmacVariant variant) throws GeneralSecurityException {
        // Each variant maps to the prefix type of the same name; for example, LEGACY fails the
        // first three checks and returns PrefixType.LEGACY. Any other value, null included, throws
        // with the variant's string form.
        if (variant != CmacVariant.STANDARD) {
            if (variant != CmacVariant.COMPATIBLE) {
                if (variant != CmacVariant.NONE) {
                    if (variant != CmacVariant.LEGACY) {
                        throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant)));
                    }
                    return PrefixType.LEGACY;
                }
                return PrefixType.NONE;
            }
            return PrefixType.COMPATIBLE;
        }
        return PrefixType.STANDARD;
    }

    /**
     * Maps an output prefix type back to its variant.
     */
    public static CmacVariant fromProtoOutputPrefix(PrefixType prefixType) throws GeneralSecurityException {
        if (prefixType == PrefixType.STANDARD) {
            return CmacVariant.STANDARD;
        } else if (prefixType == PrefixType.COMPATIBLE) {
            return CmacVariant.COMPATIBLE;
        } else if (prefixType == PrefixType.LEGACY) {
            return CmacVariant.LEGACY;
        } else if (prefixType == PrefixType.NONE) {
            return CmacVariant.NONE;
        } else {
            // An unrecognized prefix type is reported by its label text.
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: ".concat(prefixType.label));
        }
    }

}
