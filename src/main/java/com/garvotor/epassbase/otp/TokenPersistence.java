/*
 * Checks an otpauth URI field by field, then writes the URI string itself, unparsed, into a
 * preferences file kept apart from SPUtils' config file. OtpUtilsTest shows initOtp registering
 * its token through this path.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.garvotor.epassbase.log.LogUtil;

/**
 * OTP令牌存储：otpauth:// URI 描述的令牌按 issuer:label 存入SharedPreferences，
 * 同一 issuer:label 的新令牌替换旧令牌
 */
public class TokenPersistence {
    private static final String FILE_NAME = "bambooclound_tokens";

    /**
     * Adds the token the URI describes and returns its issuer:label key. A URI that doesn't
     * describe a usable token is not stored: a Toast says so and null is returned.
     */
    public static String addWithToast(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        String secret = uri.getQueryParameter("secret");
        String period = uri.getQueryParameter("period");
        // Rules: scheme otpauth, host totp or hotp, and a secret made of base32 letters with
        // optional trailing '='. A period, if present, must be a positive integer; leading zeros
        // are accepted, while "0" and "abc" are refused. The path needs at least one character
        // after the slash.
        if (!"otpauth".equals(uri.getScheme())
                || !("totp".equals(uri.getHost()) || "hotp".equals(uri.getHost()))
                || secret == null || !secret.matches("[A-Za-z2-7]+=*")
                || (period != null && !period.matches("0*[1-9][0-9]*"))
                || uri.getPath() == null || uri.getPath().length() < 2) {
            LogUtil.getInstance().e("令牌无效");
            Toast.makeText(context, "令牌无效!", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The key is the path without its leading slash; for example "/i:l" gives "i:l".
        String key = uri.getPath().substring(1);
        // apply writes to disk asynchronously, but the in-memory map changes at once, so a read
        // straight after sees the token.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, uriString).apply();
        return key;
    }
}
