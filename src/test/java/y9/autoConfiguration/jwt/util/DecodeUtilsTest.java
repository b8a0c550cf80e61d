/*
 * Tests a decoder for tokens made of an encrypted JWE nested inside an HMAC-signed JWS. Helpers
 * build such tokens from 32-byte secrets. The tests expect decode to return the plaintext for a
 * good token, null for a wrong signing key or an empty payload, and IllegalArgumentException for
 * input that is not a compact JWS.
 */
package y9.autoConfiguration.jwt.util;

import static org.junit.Assert.*;

import java.util.Base64;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jws.JsonWebSignature;
import org.junit.Test;

public class DecodeUtilsTest {

    /**
     * Each secret is 32 repeated characters, so its key is 32 bytes, the length that direct
     * encryption with A128CBC-HS256 needs.
     */
    static final String ENCRYPTION = secret("e");
    static final String SIGNING = secret("s");

    static String secret(String c) {
        return Base64.getUrlEncoder().encodeToString(c.repeat(32).getBytes());
    }

    static String sign(String payload, String signingKey) throws Exception {
        JsonWebSignature jws = new JsonWebSignature();
        jws.setAlgorithmHeaderValue("HS256");
        jws.setKey(DecodeUtils.createJsonWebKey(signingKey));
        jws.setPayload(payload);
        return jws.getCompactSerialization();
    }

    static String token(String plaintext, String signingKey) throws Exception {
        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setAlgorithmHeaderValue("dir");
        jwe.setEncryptionMethodHeaderParameter("A128CBC-HS256");
        jwe.setKey(DecodeUtils.createJsonWebKey(ENCRYPTION));
        jwe.setPayload(plaintext);
        // The JWE compact string becomes the JWS payload, so the signature covers the ciphertext.
        return sign(jwe.getCompactSerialization(), signingKey);
    }

    @Test
    public void decodeReturnsPlaintext() throws Exception {
        assertEquals("hello", DecodeUtils.decode(token("hello", SIGNING), ENCRYPTION, SIGNING));
    }

    @Test
    public void createJsonWebKeyUsesDecodedSecret() {
        assertArrayEquals("e".repeat(32).getBytes(), DecodeUtils.createJsonWebKey(ENCRYPTION).getEncoded());
    }

    @Test
    public void badSignatureOrEmptyPayloadGivesNull() throws Exception {
        assertNull(DecodeUtils.decode(token("hello", secret("x")), ENCRYPTION, SIGNING));
        // An empty signed payload is expected to give null, not a decryption error.
        assertNull(DecodeUtils.decode(sign("", SIGNING), ENCRYPTION, SIGNING));
    }

    @Test(expected = IllegalArgumentException.class)
    public void notJwsThrows() {
        DecodeUtils.decode("not a token", ENCRYPTION, SIGNING);
    }

}
