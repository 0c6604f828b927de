package com.garvotor.epassbase.otp;

import android.content.Context;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.Locale;

public class OtpUtils {
    //初始化令牌
    public static void initOtp(Context c,String otpMc) {
        //检查
        if(!"".equals(otpMc)&&otpMc!=null&&!"".equals(otpMc))
        {

        }else {
            LogUtil.getInstance().e("OTP有误");
            return;
        }
        int step= (int) SPUtils.get(c,"bambooclound_user_otp_step",30);
        LogUtil.getInstance().i("OTP步长："+step);
        String uri = String.format(Locale.US, "otpauth://%sotp/%s:%s?secret=%s&algorithm=%s&digits=%d&period=%d",
                "t", "123","123", otpMc, "sha1", 6,step);
        // The key is saved only when the token was actually added.
        if (TokenPersistence.addWithToast(c,uri) != null) {
            SPUtils.put(c,"bambooclound_user_otpkey",otpMc);
        }
    }
}
