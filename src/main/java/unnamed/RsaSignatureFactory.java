/*
 * Creates an RSA Signer from key parameters. It prefers a provider-backed implementation and falls
 * back to a public key built with a JCA KeyFactory when no provider is available. The static
 * bidirectional map links hash types to algorithm constants for SHA-256, SHA-384 and SHA-512. On
 * the fallback path, the padding mode decides whether a single zero byte or an empty array is
 * passed to the signer.
 */
package unnamed;

import android.os.Build;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class RsaSignatureFactory implements Signer {
    public static Signer create(RsaParams params) throws GeneralSecurityException {
        try {
            int version = Versions.VERSION;
            if (Objects.equals(System.getProperty("java.vendor"), "The Android Project")) {
                (!Objects.equals(System.getProperty("java.vendor"), "The Android Project") ? null
                        : Integer.valueOf(Build.VERSION.SDK_INT)).getClass();
            }

            Provider provider = ConscryptLoader.provider();
            // A null provider is turned into NoSuchProviderException so that the catch below takes
            // the fallback path.
            if (provider == null) {
                throw new NoSuchProviderException("RSA-PKCS1.5 using Conscrypt is not supported.");
            }

            return ProviderSigners.create(params, provider);
        } catch (NoSuchProviderException e) {
            KeyFactory keyFactory = (KeyFactory) JcaRegistry.INSTANCE.factory.getInstance("RSA");
            // The public key is rebuilt from the modulus and from the exponent held in the key
            // params.
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new RSAPublicKeySpec(params.modulus, params.keyParams.exponent));
            RsaKeyParts keyParts = params.keyParams;
            // A hash that is not in the map gives a null HashType, which is passed on to the
            // signer.
            HashType hashType = (HashType) HASH_ALGORITHM_MAP.get(keyParts.hash);
            // PKCS1 padding gets SINGLE_ZERO_BYTE as the last argument; any other padding gets
            // EMPTY_BYTES.
            return new RsaPublicSigner(publicKey, hashType, params.signer.encode(), keyParts.padding.equals(PaddingMode.PKCS1) ? SINGLE_ZERO_BYTE : EMPTY_BYTES);
        }
    }

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final byte[] SINGLE_ZERO_BYTE = new byte[]{0};

    public static final BiMap HASH_ALGORITHM_MAP;
    static {
        // Both directions are filled in step so that lookups agree either way, and both maps are
        // wrapped read-only.
        Map forwardMap = new HashMap();
        Map reverseMap = new HashMap();
        forwardMap.put(HashType.SHA256, Algorithm.ALG_256);
        reverseMap.put(Algorithm.ALG_256, HashType.SHA256);
        forwardMap.put(HashType.SHA384, Algorithm.ALG_384);
        reverseMap.put(Algorithm.ALG_384, HashType.SHA384);
        forwardMap.put(HashType.SHA512, Algorithm.ALG_512);
        reverseMap.put(Algorithm.ALG_512, HashType.SHA512);

        HASH_ALGORITHM_MAP = new BiMap(Collections.unmodifiableMap(forwardMap), Collections.unmodifiableMap(reverseMap));
    }
}
