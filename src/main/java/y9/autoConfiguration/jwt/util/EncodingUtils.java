package y9.autoConfiguration.jwt.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import org.jose4j.jws.JsonWebSignature;

public class EncodingUtils {

    /**
     * Reads the value as a compact JWS and returns its payload when the signature holds with the
     * key, or null when it does not.
     */
    public static byte[] verifyJwsSignature(final Key key, final byte[] value) {
        try {
            final JsonWebSignature jws = new JsonWebSignature();
            jws.setCompactSerialization(new String(value, StandardCharsets.UTF_8));
            jws.setKey(key);
            return jws.verifySignature() ? jws.getPayloadBytes() : null;
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

}
