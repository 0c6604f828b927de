/*
 * Collects the string keys that EpassBaseSDK and the observers pass to SPUtils to store and read
 * SDK settings, secret keys, OTP data and feature flags. DEFAULT is not a key but the fallback
 * value given to SPUtils.get; callers compare against it to tell that nothing was stored.
 */
package com.garvotor.epassbase.config;

/**
 * 描    述：初始化的配置
 */
public class InitConfigValue {

    public static final String BASE_URL = "bambooclound_base_url";

    public static final String BODY_IS_ENCRYPT="bambooclound_body_is_encrypt";
    public static final String BODY_IS_SIGN="bambooclound_body_is_sign";
    public static final String BODY_IS_CHECK_SESSION="bambooclound_body_is_check_session";
    public static final String USER_OPERATOR="bambooclound_user_operator";
    public static final String APP_ID = "bambooclound_app_id";
    public static final String USER_JWT = "bambooclound_jwt";
    public static final String USER_OTP_KEY = "bambooclound_user_otpkey";
    public static final String USER_OTP_STEP = "bambooclound_user_otp_step";

    /**
     * A stored setting equal to this text cannot be told apart from an absent one, so updateOtp
     * treats an OTP key of exactly this value as missing.
     */
    public static final String DEFAULT = "default";

    public static final String APP_RANDOM_NUMBER="bambooclound_app_random_number";

    public static final String DEVICE_FR_IS_CHECK_BM="bambooclound_is_check_bm";
    public static final String DEVICE_FR_IS_CHECK_ROOT="bambooclound_is_check_root";
    public static final String DEVICE_FR_IS_CHECK_REINSTALL="bambooclound_is_check_reinstall";

    public static final String KEY_AUTH="bambooclound_key_auth";
    public static final String KEY_SIGN="bambooclound_key_sign";
    public static final String KEY_ENCRYPT="bambooclound_key_encrypt";
    public static final String VOICE_REG_REPEAT_COUNT="bambooclound_voice_reg_repeat_count";
    public static final String FACE_REG_REPEAT_COUNT="bambooclound_face_reg_repeat_count";



    public static final String REQUEST_EP_SESSION="bambooclound_request_ep_session";

    public static final String AUDIO_AUTH_TYPE="bambooclound_audio_auth_type";
    public static final String AUDIO_RECORD_COUNTDOWN="bambooclound_audio_record_countdown";


}
