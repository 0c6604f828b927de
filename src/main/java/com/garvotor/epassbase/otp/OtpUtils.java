/*
 * Builds a time-based OTP URI from the given secret, registers it through TokenPersistence, and
 * saves either the accepted secret or the DEFAULT marker in preferences.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;

import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.Locale;

public class OtpUtils {

    /**
     * 初始化OTP
     *
     * @param otpkey OTP 密钥，为空或 "default" 时视为无效
     */
    public static void initOtp(Context context, String otpkey) {
        // 不在日志中输出密钥本身
        LogUtil.getInstance().w("otpkey present:" + (otpkey != null));

        // DEFAULT.equals runs first and accepts null, so the null check after it cannot throw.
        if (InitConfigValue.DEFAULT.equals(otpkey) || otpkey == null || "".equals(otpkey)) {
            LogUtil.getInstance().e("OTP有误");
            // Invalid input writes the DEFAULT marker in place of a key.
            SPUtils.put(context,InitConfigValue.USER_OTP_KEY,InitConfigValue.DEFAULT);
        } else {
            String issuer = "123";
            String label = "123";
            String algorithm = "sha1";
            int digits = 6;
            // The period falls back to 30 seconds when none is stored.
            int step = (int) SPUtils.get(context, InitConfigValue.USER_OTP_STEP, 30);
            LogUtil.getInstance().i("OTP步长：" + step);


            String inputString = "otpauth://%sotp/%s:%s?secret=%s&algorithm=%s&digits=%d&period=%d";
            String outputString = String.format(Locale.US, inputString, "t", issuer, label, otpkey, algorithm, digits, step);

            //写入token
            if (TokenPersistence.addWithToast(context, outputString) != null) {
                LogUtil.getInstance().w("令牌注册成功!");
                // The secret is saved only after registration returns non-null; otherwise the
                // stored key is left as it was.
                SPUtils.put(context,InitConfigValue.USER_OTP_KEY,otpkey);
            }

        }
    }
}
