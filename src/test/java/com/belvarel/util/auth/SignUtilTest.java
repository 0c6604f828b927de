/*
 * Pins V1SignUtil, V2SignUtil and the SM4 path to values computed independently, so any change in
 * concatenation order, letter case or cipher settings fails here.
 */
package com.belvarel.util.auth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SignUtilTest {
    /**
     * Sixteen ASCII characters, so exactly the 16-byte key SM4 needs.
     */
    private static final String KEY = "1234567890abcdef";
    /**
     * The text includes non-ASCII characters, so both directions also exercise UTF-8 encoding.
     */
    private static final String TEXT = "{\"success\":true,\"code\":\"0\",\"message\":\"ok\",\"body\":{\"name\":\"张三\"}}";
    /** Computed outside the project: openssl enc -sm4-ecb with the key's bytes, -base64 -A. */
    private static final String OPENSSL_CIPHER = "EuX/2LmAMvNrmX8kU+GZvQfv/jsO5pTiz7DZkjvp009FpIOq+NaRMwXSYh8n+YV9"
            + "WDU0hvG6plGE2UvtJFfWqninQwhukAv8S1DuZgpzR8s=";

    @Test
    public void signaturesAreTheMd5sAsWritten() {
        // md5sum of "alice1234567820261216000000{1234567890abcdef}", upper-cased
        assertEquals("20EF3264A521EE95800BA69BFC1C3B55", V1SignUtil.encode("alice", KEY, 20261216000000L, "12345678"));
        // md5sum of "alice12345678202612160000001234567890abcdef"
        assertEquals("7f852792f1a0c460d298b6f49dc1c1b9", V2SignUtil.encode("alice", KEY, 20261216000000L, "12345678"));
        // md5sum of "signkey{\"a\":1}"
        assertEquals("9bc3bcbc3ae783eaa05197a2f71a563b", V2SignUtil.bodySign("signkey", "{\"a\":1}"));
    }

    @Test
    public void sm4MatchesOpensslAndRoundTrips() {
        assertEquals(OPENSSL_CIPHER, V2SignUtil.encryt(TEXT, KEY));
        assertEquals(TEXT, V2SignUtil.decrypt(OPENSSL_CIPHER, KEY));
    }

    /**
     * The three cases are a 9-byte key that SM4 rejects, a string with characters outside the
     * Base64 alphabet, and a wrong key whose decrypted padding doesn't check out. All three must
     * come back as null rather than throw.
     */
    @Test
    public void sm4FailuresReturnNull() {
        assertNull(V2SignUtil.encryt(TEXT, "short-key"));
        assertNull(V2SignUtil.decrypt("not base64!", KEY));
        assertNull(V2SignUtil.decrypt(OPENSSL_CIPHER, "fedcba0987654321"));
    }
}
