/*
 * Runs the library end to end the way an app would, with results printed rather than asserted.
 * EpassBaseSDK is configured with the URL and the same keys given to BackendStandIn, and an OTP
 * key is registered. The app's own Retrofit interface is then built from RetrofitClient. The same
 * body goes through a plain call and an encrypted call, and the plain call runs once more after
 * the stored auth key is swapped. Configuration has to come before RetrofitClient.createInstance,
 * because RetrofitClientTest shows the client is built from the stored settings.
 */
import android.content.Context;

import base.RetrofitClient;

import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.otp.OtpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The library used the way an app uses it, against the backend stand-in in stubs/.
 * Run with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * BackendStandIn and the SDK get the same three strings, so both sides sign and decrypt with
     * matching keys. ENCRYPT_KEY is 16 characters because Sm4Utils uses the string's UTF-8 bytes
     * as the SM4 key, and SignUtilTest shows a shorter key makes encryption return null.
     */
    private static final String AUTH_KEY = "example-auth-key";
    private static final String SIGN_KEY = "example-sign-key";
    private static final String ENCRYPT_KEY = "1234567890abcdef";

    /** The app's own Retrofit interface. */
    interface Api {
        /**
         * echo answers with a plain BaseResponse envelope, while encryptedEcho answers with
         * EncrypteData, whose u field BaseEncryptObserver decrypts with the stored encrypt key.
         */
        @POST("echo")
        Observable<BaseResponse<Object>> echo(@Body Map<String, Object> body);

        @POST("encrypt/echo")
        Observable<EncrypteData> encryptedEcho(@Body Map<String, Object> body);
    }

    /**
     * Each call gets its own observer tagged with the call's name, so the printed lines of the
     * three calls can be told apart.
     */
    static BaseObserver<Object> printing(Context context, String call) {
        return new BaseObserver<Object>(context) {
            public void onSuccess(Object o, String msg, String code) {
                System.out.println(call + " onSuccess: code=" + code + " body=" + o);
            }

            public void onCodeError(String code, String msg, Object body) {
                System.out.println(call + " onCodeError: code=" + code);
            }
        };
    }

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn(AUTH_KEY, SIGN_KEY, ENCRYPT_KEY);
        Context context = RuntimeEnvironment.getApplication();
        // Each builder setter persists its value into SPUtils' config file, which is where
        // RetrofitClient and the observers read it from.
        EpassBaseSDK.Builder().init(context)
                .setBaseUrl(backend.url())
                .setOperator("alice")
                .setAppID("example-app")
                .setAuthKey(AUTH_KEY)
                .setSign(SIGN_KEY)
                .setEncryptKey(ENCRYPT_KEY)
                .isSign(true);
        // The key must be in the base32 alphabet; OtpUtilsTest shows a bad key only raises a Toast
        // and is not stored.
        OtpUtils.initOtp(context, "JBSWY3DPEHPK3PXP");

        Api api = RetrofitClient.createInstance(context).getRetrofit().create(Api.class);
        Map<String, Object> body = Collections.<String, Object>singletonMap("hello", "world");
        // blockingSubscribe runs each call to completion on this thread, so output appears in call
        // order and the backend can be stopped safely afterwards.
        api.echo(body).blockingSubscribe(printing(context, "plain"));
        api.encryptedEcho(body).blockingSubscribe(new BaseEncryptObserver(context) {
            public void onSuccess(Object o, String msg, String code) {
                System.out.println("encrypted onSuccess: code=" + code + " body=" + o);
            }

            public void onCodeError(String code, String msg, Object body) {
                System.out.println("encrypted onCodeError: code=" + code);
            }
        });

        // Only the stored auth key changes; the same api object is reused so the printed result
        // under "wrong key" can be set beside the first plain call.
        EpassBaseSDK.Builder().setAuthKey("a-wrong-auth-key");
        api.echo(body).blockingSubscribe(printing(context, "wrong key"));
        // Stopped only after every blocking call has finished.
        backend.stop();
    }
}
