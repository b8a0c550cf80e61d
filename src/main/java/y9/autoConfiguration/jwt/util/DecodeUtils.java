/*
 * Turns a signed and encrypted value back into plain text. The value's UTF-8 bytes go through a
 * JWS check with a key built from the signing secret. The resulting payload is read as a compact
 * JWE and decrypted with a key built from the encryption secret. Both keys are symmetric octet
 * JSON Web Keys made the same way.
 */
package y9.autoConfiguration.jwt.util;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.JsonWebKey;

public class DecodeUtils {

    public static String decode(Serializable value, String encryptionKey, String signingKey) {
        try {
            byte[] encoded = verifySignature(value.toString().getBytes(StandardCharsets.UTF_8), signingKey);
            // An absent or empty verified payload returns null instead of trying decryption.
            if (encoded == null || encoded.length <= 0) {
                return null;
            }
            return decryptValue(new String(encoded, StandardCharsets.UTF_8), encryptionKey);
        } catch (final Exception e) {
            // Any failure, including the RuntimeException from decryption, reaches callers as
            // IllegalArgumentException with the original message.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    protected static byte[] verifySignature(final byte[] value, final String signingKey) {
        Key key = createJsonWebKey(signingKey);
        return EncodingUtils.verifyJwsSignature(key, value);
    }

    private static String decryptValue(final String value, final String encryptionKey) {
        try {
            final JsonWebEncryption jwe = new JsonWebEncryption();
            jwe.setKey(createJsonWebKey(encryptionKey));
            jwe.setCompactSerialization(value);
            return jwe.getPayload();
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Key createJsonWebKey(final String secret) {
        try {
            Map<String, Object> keys = new HashMap<>(2);
            keys.put("kty", "oct");
            // Under the JWK octet-key format, "k" holds the key bytes base64url-encoded, so the
            // secret must already be in that form.
            keys.put("k", secret);
            JsonWebKey jwk = JsonWebKey.Factory.newJwk(keys);
            return jwk.getKey();
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

}
