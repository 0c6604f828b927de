/*
 * Checks OTP registration. initOtp stores the key in SPUtils and writes an otpauth URI through
 * TokenPersistence, with issuer:label 123:123, sha1, 6 digits and the stored step as period. A bad
 * key raises the invalid-token Toast and keeps the earlier key, and the URI validator refuses each
 * kind of unusable URI.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtpUtilsTest {
    private static final String KEY = "JBSWY3DPEHPK3PXP";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads TokenPersistence's file directly by its name.
     */
    private SharedPreferences tokens() {
        return context.getSharedPreferences("bambooclound_tokens", Context.MODE_PRIVATE);
    }

    @Test
    public void initOtpRegistersTheTokenWithTheStoredStepAndANewStepReplacesIt() {
        EpassBaseSDK sdk = EpassBaseSDK.Builder().init(context);
        OtpUtils.initOtp(context, KEY);
        assertEquals(KEY, SPUtils.get(context, InitConfigValue.USER_OTP_KEY, ""));
        // With no step stored, the period defaults to 30.
        assertEquals("otpauth://totp/123:123?secret=" + KEY + "&algorithm=sha1&digits=6&period=30",
                tokens().getString("123:123", null));

        // Changing the step re-registers under the same 123:123 key, so the single entry is
        // replaced and now ends with period 60.
        sdk.setOtpStep(60);
        assertEquals(1, tokens().getAll().size());
        assertTrue(tokens().getString("123:123", "").endsWith("period=60"));
    }

    @Test
    public void initRegistersAKeyStoredEarlier() {
        // A key stored before init is enough for init alone to register the token.
        SPUtils.put(context, InitConfigValue.USER_OTP_KEY, KEY);
        EpassBaseSDK.Builder().init(context);
        assertNotNull(tokens().getString("123:123", null));
    }

    @Test
    public void aBadKeyShowsAToastAndIsNotStoredAnEmptyKeyIsStoredAsDefault() {
        OtpUtils.initOtp(context, KEY);
        // The '-' and '!' fall outside the base32 alphabet, so the URI is refused and the key
        // stored before stays unchanged.
        OtpUtils.initOtp(context, "not-base32!");
        assertEquals("令牌无效!", ShadowToast.getTextOfLatestToast());
        assertEquals(KEY, SPUtils.get(context, InitConfigValue.USER_OTP_KEY, ""));

        // An empty key is stored as InitConfigValue.DEFAULT instead.
        OtpUtils.initOtp(context, "");
        assertEquals(InitConfigValue.DEFAULT, SPUtils.get(context, InitConfigValue.USER_OTP_KEY, ""));
    }

    @Test
    public void onlyUsableOtpauthUrisAreStored() {
        // Every case shares the path "/i:l" and appends its own period.
        String rest = "/i:l?secret=" + KEY + "&period=";
        // Each URI breaks one rule in turn: an http scheme, a motp host, an empty secret, a zero
        // period and a non-numeric period.
        assertNull(TokenPersistence.addWithToast(context, "http://totp" + rest + "30"));
        assertNull(TokenPersistence.addWithToast(context, "otpauth://motp" + rest + "30"));
        assertNull(TokenPersistence.addWithToast(context, "otpauth://totp/i:l?secret=&period=30"));
        assertNull(TokenPersistence.addWithToast(context, "otpauth://totp" + rest + "0"));
        assertNull(TokenPersistence.addWithToast(context, "otpauth://totp" + rest + "abc"));
        assertEquals(0, tokens().getAll().size());
        // Each refusal raises exactly one Toast, five in all.
        assertEquals(5, ShadowToast.shownToastCount());
        // hotp is accepted as well, and the key returned is the path without its slash.
        assertEquals("i:l", TokenPersistence.addWithToast(context, "otpauth://hotp" + rest + "30"));
    }
}
