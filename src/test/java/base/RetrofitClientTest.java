/*
 * Checks RetrofitClient against an OkHttp MockWebServer: the client built from stored SDK
 * settings, the headers each request carries, how secrets are masked in logs, and the language
 * tag. setUp points the SDK at the server and stores a JWT before every test. echo enqueues one
 * canned success response, makes a blocking call and returns the request the server recorded. Each
 * test sets what it needs before calling createInstance, because the client reflects the settings
 * at that moment.
 */
package base;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.belvarel.util.auth.V2SignUtil;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    interface Api {
        @POST("echo")
        Observable<BaseResponse<Object>> echo(@Body Map<String, Object> body);
    }

    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private EpassBaseSDK sdk;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        sdk = EpassBaseSDK.Builder().init(context)
                .setBaseUrl(server.url("/").toString())
                .setOperator("alice")
                .setAppID("app-1")
                .setAuthKey("auth-key")
                .setSign("sign-key");
        // The JWT is written straight to SPUtils so the jwt header can be checked without a login.
        SPUtils.put(context, InitConfigValue.USER_JWT, "jwt-token");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordedRequest echo() throws Exception {
        // One canned response per echo call; asserting code "0" makes a failed parse surface here
        // rather than in later header checks.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"code\":\"0\",\"body\":{\"a\":1}}"));
        Retrofit retrofit = RetrofitClient.createInstance(context).getRetrofit();
        BaseResponse<Object> response = retrofit.create(Api.class)
                .echo(Collections.<String, Object>singletonMap("a", 1)).blockingFirst();
        assertEquals("0", response.getCode());
        // takeRequest gives back the request exactly as received, so its headers and body can be
        // compared with values recomputed in the test.
        return server.takeRequest();
    }

    /**
     * The timeout is stored in seconds as a Long: 7 becomes a 7000 ms connect timeout, while read
     * and write stay at 20000. The remaining asserts pin the client's layout: two interceptors
     * with the logging one second, fastjson's converter after Retrofit's built-in one, and the
     * RxJava2 call adapter.
     */
    @Test
    public void clientIsBuiltFromTheStoredSettings() {
        SPUtils.put(context, "bambooclound_http_request_time_out", 7L);
        Retrofit retrofit = RetrofitClient.createInstance(context).getRetrofit();
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        assertEquals(server.url("/"), retrofit.baseUrl());
        assertEquals(7000, client.connectTimeoutMillis());
        assertEquals(20000, client.readTimeoutMillis());
        assertEquals(20000, client.writeTimeoutMillis());
        assertEquals(2, client.interceptors().size());
        assertTrue(client.interceptors().get(1) instanceof HttpLoggingInterceptor);
        assertTrue(retrofit.converterFactories().get(1) instanceof Retrofit2ConverterFactory);
        assertTrue(retrofit.callAdapterFactories().get(0) instanceof RxJava2CallAdapterFactory);
        // The server's plain http URL leaves OkHttp's default verifier in place; after the base
        // URL becomes https, a rebuilt client uses SafeHostnameVerifier.
        assertFalse(client.hostnameVerifier() instanceof SslUtil.SafeHostnameVerifier);

        sdk.setBaseUrl("https://example.com/");
        client = (OkHttpClient) RetrofitClient.createInstance(context).getRetrofit().callFactory();
        assertTrue(client.hostnameVerifier() instanceof SslUtil.SafeHostnameVerifier);
    }

    /**
     * With isSign on, every computed header is recomputed independently and compared, and the logs
     * are checked for masking.
     */
    @Test
    public void requestsCarryTheSignedHeadersAndTheLogMasksThem() throws Exception {
        sdk.isSign(true);
        RecordedRequest request = echo();
        String operator = request.getHeader("operator");
        String randomstr = request.getHeader("randomstr");
        String timestamp = request.getHeader("timestamp");
        assertEquals("alice", operator);
        // randomstr must be eight digits, and timestamp fourteen digits, the same shape as the
        // timestamp SignUtilTest signs.
        assertTrue(randomstr.matches("[0-9]{8}"));
        assertTrue(timestamp.matches("[0-9]{14}"));
        assertEquals("en", request.getHeader("lang"));
        // OkHttp rejects header values outside printable ASCII, so the User-Agent must contain
        // nothing else.
        assertTrue(request.getHeader("User-Agent").matches("[\\x20-\\x7e]+"));
        // encode is recomputed from the operator, timestamp and randomstr actually sent, with the
        // timestamp header parsed back to a long.
        assertEquals(V2SignUtil.encode(operator, "auth-key", Long.valueOf(timestamp), randomstr),
                request.getHeader("encode"));
        // sign must match bodySign over the exact body bytes that went on the wire.
        assertEquals(V2SignUtil.bodySign("sign-key", request.getBody().readUtf8()), request.getHeader("sign"));
        assertEquals("jwt-token", request.getHeader("jwt"));
        assertEquals("app-1", request.getHeader("appId"));

        // No log line may contain the JWT or the encode value, and at least one line must be
        // exactly the masked sign entry.
        boolean masked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EpassBase")) {
            assertFalse(item.msg.contains("jwt-token"));
            assertFalse(item.msg.contains(request.getHeader("encode")));
            masked |= item.msg.equals("log: sign: ***");
        }
        assertTrue(masked);
    }

    @Test
    public void signJwtAndAppIdAreLeftOutWhenNotAskedFor() throws Exception {
        // With session checking off and isSign never set, the sign, jwt and appId headers are all
        // absent even though a JWT is stored.
        sdk.isCheckSession(false);
        RecordedRequest request = echo();
        assertNull(request.getHeader("sign"));
        assertNull(request.getHeader("jwt"));
        assertNull(request.getHeader("appId"));
    }

    @Test
    public void anyChineseLocaleIsSentAsZh() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            // Locale.TAIWAN is zh-TW and must still be sent as plain "zh"; the finally block
            // restores the default locale so later tests don't inherit it.
            assertEquals("zh", new HttpRequestHelper(context).currentLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
