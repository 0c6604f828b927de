/*
 * Checks that EpassBaseSDK's chained setters persist each value to SPUtils under the keys its
 * readers use, and that invalid input is refused. A refusal is reported as a NullPointerException
 * and leaves what was already stored in place.
 */
package com.garvotor.epassbase.api;

import android.content.Context;

import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EpassBaseSDKTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The literal key strings asserted here pin the names used in the config file, which other
     * code reads directly.
     */
    @Test
    public void settersStoreUnderTheKeysTheReadersUse() {
        EpassBaseSDK sdk = EpassBaseSDK.Builder().init(context)
                .setBaseUrl("http://127.0.0.1:8080/")
                .setOperator("alice")
                .setAppID("app-1")
                .setAuthKey("auth-key")
                .setEncryptKey("1234567890abcdef")
                .setSign("sign-key")
                .isSign(true)
                .isCheckSession(false)
                .setAudioAuthTime(20);

        assertEquals("http://127.0.0.1:8080/", sdk.getBaseUrl(context));
        assertEquals("auth-key", sdk.getAuthKey(context));
        assertEquals("1234567890abcdef", sdk.getEncryptKey(context));
        assertEquals("sign-key", sdk.getSignKey(context));
        assertEquals("alice", SPUtils.get(context, "bambooclound_user_operator", ""));
        assertEquals("app-1", SPUtils.get(context, "bambooclound_app_id", ""));
        assertTrue(SPUtils.isSignContent(context));
        // A default of true proves that false was actually stored rather than simply missing.
        assertFalse((Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true));
        assertEquals(20, SPUtils.get(context, InitConfigValue.AUDIO_RECORD_COUNTDOWN, 0));
    }

    @Test
    public void emptyStringsAndAudioTimesOutsideThreeToTwentyAreRefused() {
        // Three is the lowest accepted audio time, so it is stored before the refusals are tried.
        EpassBaseSDK sdk = EpassBaseSDK.Builder().init(context).setAudioAuthTime(3);
        assertRefused(() -> sdk.setBaseUrl(""));
        assertRefused(() -> sdk.setOperator(""));
        assertRefused(() -> sdk.setAppID(""));
        assertRefused(() -> sdk.setAuthKey(""));
        assertRefused(() -> sdk.setEncryptKey(""));
        assertRefused(() -> sdk.setSign(""));
        assertRefused(() -> sdk.setAudioAuthType(""));
        // Two and twenty-one lie just outside the accepted range of 3 to 20; the stored 3
        // surviving both shows a refusal stores nothing.
        assertRefused(() -> sdk.setAudioAuthTime(2));
        assertRefused(() -> sdk.setAudioAuthTime(21));
        assertEquals(3, SPUtils.get(context, InitConfigValue.AUDIO_RECORD_COUNTDOWN, 0));
        // The empty base URL was refused and nothing else was stored in this test's fresh
        // preferences, so the reader falls back to InitConfigValue.DEFAULT.
        assertEquals(InitConfigValue.DEFAULT, sdk.getBaseUrl(context));
    }

    /**
     * The check passes only on NullPointerException; any other exception propagates and fails the
     * test.
     */
    private static void assertRefused(Runnable setter) {
        try {
            setter.run();
            fail("expected the value to be refused");
        } catch (NullPointerException expected) {
            // refused as the SDK reports it
        }
    }
}
