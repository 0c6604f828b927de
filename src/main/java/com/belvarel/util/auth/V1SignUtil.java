/*
 * Produces an uppercased MD5 request signature from caller credentials, a timestamp and a random
 * code.
 */
package com.belvarel.util.auth;

import com.belvarel.util.MD5Util;

public class V1SignUtil {
    public static String encode(String appuser, String appkey, Long timestamp, String randomcode){
        StringBuilder sb = new StringBuilder();
        // Fields join as appuser, randomcode, timestamp, then {appkey}; reordering them changes
        // the digest.
        String serverEncode = sb.append(appuser).append(randomcode).append(timestamp).append("{"+appkey+"}").toString();
        return MD5Util.getMD5(serverEncode).toUpperCase();
    }
}
