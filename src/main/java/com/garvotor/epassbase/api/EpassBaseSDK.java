/*
 * Holds one shared configuration object whose chained setters write SDK settings into storage
 * through SPUtils, and whose getters read them back with a fallback. init must be called first,
 * because it stores the Context that every setter writes through; until then mContext is null.
 * Both init and setOtpStep call updateOtp, which starts OTP through OtpUtils only when a stored
 * key other than InitConfigValue.DEFAULT exists. Apart from the OTP step, setter values live only
 * in storage, so readers must go there for them.
 */
package com.garvotor.epassbase.api;

import android.content.Context;

import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;

public class EpassBaseSDK {
    /**
     * Created once at class load, and Builder hands out this same object, so every caller shares
     * its mContext and mOtpStep.
     */
    public static final EpassBaseSDK eaccount = new EpassBaseSDK();
    private int mOtpStep=30;
    private Context mContext;
    private EpassBaseSDK(){}
    public static EpassBaseSDK Builder() {
        return eaccount;
    }

    /**
     * 后台域名
     * @param baseUrl   后台地址
     * @return
     */
    public EpassBaseSDK setBaseUrl(String baseUrl){
         // Only the empty string is rejected, since "".equals(null) is false, so a null argument
         // passes and is handed to SPUtils.put. Every string setter below uses this same check.
         if("".equals(baseUrl)){
            throw new NullPointerException("后台地址不能为空!");
        }
         SPUtils.put(mContext,InitConfigValue.BASE_URL,baseUrl);
        return  this;
    }

    /**
     * 是否校验Session
     * @param  bool
     * @return
     */
    public EpassBaseSDK isCheckSession(boolean bool){
        SPUtils.put(mContext,InitConfigValue.BODY_IS_CHECK_SESSION,bool);
        return  this;
    }

    /**
     * 是否加密数据
     * @param  bool
     * @return
     */
    public EpassBaseSDK isEncrypt(boolean bool){
        SPUtils.put(mContext,InitConfigValue.BODY_IS_ENCRYPT,bool);
        return  this;
    }

    /**
     * 是否数据签名
     * @param bool
     * @return
     */
    public EpassBaseSDK isSign(boolean bool){
        SPUtils.put(mContext,InitConfigValue.BODY_IS_SIGN,bool);
        return  this;
    }

    /**
     * OTP刷新频率
     * @param t
     * @return
     */
    public EpassBaseSDK setOtpStep(int t){
        // The step is kept in the field and in storage, and then updateOtp runs again, so when an
        // OTP key is already stored, OtpUtils.initOtp is called after the new step is saved.
        mOtpStep = t;
        SPUtils.put(mContext,InitConfigValue.USER_OTP_STEP,mOtpStep);
        updateOtp(mContext);
        return  this;
    }

    /**
     * 是否进行刷机检测
     * @param b
     * @return
     */
    public EpassBaseSDK isBrushMachine(boolean b){
        SPUtils.put(mContext,InitConfigValue.DEVICE_FR_IS_CHECK_BM,b);
        return  this;
    }

    /**
     * 是否进行ROOT检测
     * @param b
     * @return
     */
    public EpassBaseSDK isCheckRoot(boolean b){
        SPUtils.put(mContext,InitConfigValue.DEVICE_FR_IS_CHECK_ROOT,b);
        return  this;
    }

    /**
     * 是否进行主板重装检测
     * @param b
     * @return
     */
    public EpassBaseSDK isCheckReInstall(boolean b){
        SPUtils.put(mContext,InitConfigValue.DEVICE_FR_IS_CHECK_REINSTALL,b);
        return  this;
    }

    /**
     * 鉴权用户
     * @param u
     * @return
     */
    public EpassBaseSDK setOperator(String u){
        if("".equals(u)){
            throw new NullPointerException("鉴权用户不能为空!");
        }
        SPUtils.put(mContext,InitConfigValue.USER_OPERATOR,u);
        return  this;
    }

    public EpassBaseSDK setAppID(String appID){
        if("".equals(appID)){
            throw new NullPointerException("AppID不能为空!");
        }
        SPUtils.put(mContext,InitConfigValue.APP_ID,appID);
        return  this;
    }

    public EpassBaseSDK setAudioAuthTime(int time){

        // The range 3 to 20 is inclusive: 3 and 20 are stored, while 2 or 21 fall through to the
        // exception and nothing is written.
        if(time>=3 && time<=20){
            SPUtils.put(mContext,InitConfigValue.AUDIO_RECORD_COUNTDOWN,time);
            return this;
        }
        throw  new NullPointerException("声纹认证倒计时不合法!");

    }

    /**
     * These are values meant for setAudioAuthType, but the setter stores any non-empty string
     * without comparing it to them.
     */
    public static final String AUDIO_TYPE_NORMAL="audio_type_normal";
    public static final String AUDIO_TYPE_STRICT="audio_type_strict";
    public EpassBaseSDK setAudioAuthType(String type){

        if("".equals(type)){
            throw  new NullPointerException("声纹认证类型不能为空!");
        }
        SPUtils.put(mContext,InitConfigValue.AUDIO_AUTH_TYPE, type);
        return this;
    }


    /**
     * 设置认证秘钥
     * @param key
     * @return
     */
    public EpassBaseSDK setAuthKey(String key){
        if("".equals(key)){
            throw  new NullPointerException("鉴权秘钥不能为空!");
        }
        SPUtils.put(mContext, InitConfigValue.KEY_AUTH,key);
        return this;
    }

    /**
     * 设置加密秘钥
     * @param key
     * @return
     */
    public EpassBaseSDK setEncryptKey(String key){
        if("".equals(key)){
            throw  new NullPointerException("加密秘钥不能为空!");
        }
        SPUtils.put(mContext, InitConfigValue.KEY_ENCRYPT,key);
        return this;
    }

    /**
     * 设置签名秘钥
     * @param key
     * @return
     */
    public EpassBaseSDK setSign(String key){
        if("".equals(key)){
            throw  new NullPointerException("签名秘钥不能为空!");
        }
        SPUtils.put(mContext, InitConfigValue.KEY_SIGN,key);
        return this;
    }

    /**
     * The count is stored as given, with no range check, unlike setAudioAuthTime.
     */
    public EpassBaseSDK setVoiceRegCount(int count){
        SPUtils.put(mContext, InitConfigValue.VOICE_REG_REPEAT_COUNT,count);
        return this;
    }

    public EpassBaseSDK setFaceRegCount(int count){
        SPUtils.put(mContext, InitConfigValue.FACE_REG_REPEAT_COUNT,count);
        return this;
    }

    /**
     * Returns InitConfigValue.DEFAULT when nothing has been stored.
     */
    public  String getBaseUrl(Context context){
        return (String) SPUtils.get(context, InitConfigValue.BASE_URL,InitConfigValue.DEFAULT);
    }
    /**
     * Like getBaseUrl, these getters use the Context passed in rather than the one from init, so
     * they do not depend on init having run. Each returns InitConfigValue.DEFAULT when its key is
     * absent.
     */
    public  String getAuthKey(Context context){
        return (String) SPUtils.get(context, InitConfigValue.KEY_AUTH,InitConfigValue.DEFAULT);
    }

    public  String getEncryptKey(Context context){
        return (String) SPUtils.get(context,InitConfigValue.KEY_ENCRYPT,InitConfigValue.DEFAULT);
    }

    public  String getSignKey(Context context){
        return (String) SPUtils.get(context, InitConfigValue.KEY_SIGN,InitConfigValue.DEFAULT);
    }


    /**
     * Stores the Context used by all setters and by setOtpStep's call to updateOtp, then starts
     * OTP from any key already in storage.
     */
    public EpassBaseSDK init(Context context) {
        LogUtil.getInstance().e("初始化成功");
        mContext = context;
        updateOtp(context);
         return this;
    }

    /**
     * 更新OTP所需要的参数
     *
     * @param mContext
     */
    private void updateOtp(Context mContext) {
        String otp_key = (String) SPUtils.get(mContext, InitConfigValue.USER_OTP_KEY, InitConfigValue.DEFAULT);
        // DEFAULT.equals(null) is false, so the null test is what keeps a null result away from
        // initOtp.
        if (!InitConfigValue.DEFAULT.equals(otp_key)&& otp_key!=null) {
            OtpUtils.initOtp(mContext, otp_key);
        }

    }

}
