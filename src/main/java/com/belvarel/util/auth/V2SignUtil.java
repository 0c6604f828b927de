/*
 * Provides a second request-signing scheme, a body signature and SM4 ECB encrypt and decrypt
 * helpers. Signatures hash concatenated strings with MD5Util and return its output unchanged. Each
 * cipher call builds its own Sm4Utils, so no cipher state is shared between calls.
 */
package com.belvarel.util.auth;

import com.belvarel.util.MD5Util;
import com.belvarel.util.sm4.Sm4Utils;

public class V2SignUtil {

    /**
     * Unlike V1SignUtil, appkey is appended without braces and the digest is not uppercased, so
     * the two schemes never match for the same inputs.
     */
    public static String encode(String appuser, String appkey, Long timestamp, String randomcode){
        return MD5Util.getMD5(new StringBuilder()
                .append(appuser)
                .append(randomcode)
                .append(timestamp)
                .append(appkey).toString());
    }

    public static String bodySign(String bodyAuthKey, String bodyStr){
        return MD5Util.getMD5(new StringBuilder()
                .append(bodyAuthKey)
                .append(bodyStr)
                .toString()
        );
    }

    public static String encryt(String msg, String authKey){
        Sm4Utils sm4Utils = new Sm4Utils();
        return sm4Utils.encryptData_ECB(msg, authKey);
    }

    public static String decrypt(String msg, String authKey){
        Sm4Utils sm4Utils = new Sm4Utils();
        return sm4Utils.decryptData_ECB(msg, authKey);
    }
}
