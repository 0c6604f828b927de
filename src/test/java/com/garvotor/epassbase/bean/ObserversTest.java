/*
 * Drives the bean and http observer families directly through onNext and onError, with no network.
 * Every callback is recorded as a string in calls, so both order and arguments are checked in one
 * assert. Encrypted inputs are built by SM4-encrypting JSON with V2SignUtil and wrapping the
 * result as EncrypteData, the shape the server sends. setUp stores the key the encrypted observers
 * decrypt with. The last test watches how server error codes change the stored session and user
 * through SPUtils.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvarel.util.auth.V2SignUtil;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ObserversTest {
    private static final String KEY = "1234567890abcdef";
    private static final String OK = "{\"success\":true,\"code\":\"0\",\"message\":\"ok\",\"body\":{\"a\":1}}";
    /**
     * Successful yet carrying a warning code and no body; only the bean observer is given this
     * case.
     */
    private static final String WARN = "{\"success\":true,\"code\":\"user.password.expired.warn\",\"message\":\"m\"}";
    private static final String FAILED = "{\"success\":false,\"code\":\"other.code\",\"message\":\"no\"}";

    /**
     * JUnit creates a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EpassBaseSDK.Builder().init(context).setEncryptKey(KEY);
    }

    @SuppressWarnings("unchecked")
    private static BaseResponse<Object> response(String json) {
        // Parsed with the raw class, so body becomes a fastjson JSONObject whose toString is
        // compact JSON; that is why the expected strings contain {"a":1}.
        return JSON.parseObject(json, BaseResponse.class);
    }

    private static EncrypteData encrypted(String json, String key) {
        // Base64 output holds only characters that need no JSON escaping, so plain concatenation
        // builds valid JSON.
        return JSON.parseObject("{\"u\":\"" + V2SignUtil.encryt(json, key) + "\"}", EncrypteData.class);
    }

    /**
     * Bean observers receive body, message and code on success; overriding onFailure records
     * whether the error counted as a network failure.
     */
    private BaseObserver<Object> beanObserver() {
        return new BaseObserver<Object>(context) {
            public void onSuccess(Object o, String msg, String code) { calls.add("success " + o + " " + msg + " " + code); }
            public void onCodeError(String code, String msg, Object body) { calls.add("codeError " + code + " " + msg); }
            public void onFailure(Throwable e, boolean net) { calls.add("failure " + net); }
        };
    }

    private BaseEncryptObserver beanEncryptObserver() {
        return new BaseEncryptObserver(context) {
            public void onSuccess(Object o, String msg, String code) { calls.add("success " + o + " " + msg + " " + code); }
            public void onCodeError(String code, String msg, Object body) { calls.add("codeError " + code + " " + msg); }
        };
    }

    /**
     * The http observers' success callback receives only the body, so their expected lines carry
     * no message or code.
     */
    private com.garvotor.epassbase.http.BaseObserver<Object> httpObserver() {
        return new com.garvotor.epassbase.http.BaseObserver<Object>(context) {
            protected void onSuccess(Object body) { calls.add("success " + body); }
            protected void onCodeError(String code, String msg, Object body) { calls.add("codeError " + code + " " + msg); }
            protected void onFailure(Throwable e, boolean net) { calls.add("failure " + net); }
        };
    }

    private com.garvotor.epassbase.http.BaseEncryptObserver httpEncryptObserver() {
        return new com.garvotor.epassbase.http.BaseEncryptObserver(context) {
            protected void onSuccess(Object body) { calls.add("success " + body); }
            protected void onCodeError(String code, String msg, Object body) { calls.add("codeError " + code + " " + msg); }
        };
    }

    @Test
    public void plainResponsesAreRouted() {
        beanObserver().onNext(response(OK));
        beanObserver().onNext(response(WARN));
        beanObserver().onNext(response(FAILED));
        beanObserver().onError(new ConnectException());
        beanObserver().onError(new SocketTimeoutException());
        httpObserver().onNext(response(OK));
        httpObserver().onNext(response(FAILED));
        httpObserver().onError(new ConnectException());
        httpObserver().onError(new SocketTimeoutException());
        // Traced in order. OK gives success with body, "ok" and "0". WARN gives codeError "-1"
        // with its message, then success with a null body and the warning code. FAILED gives
        // codeError with the server's code. Both ConnectException and SocketTimeoutException
        // report net as true. The http observer repeats these cases without the warning.
        assertEquals(Arrays.asList("success {\"a\":1} ok 0",
                "codeError -1 m", "success null m user.password.expired.warn",
                "codeError other.code no", "failure true", "failure true",
                "success {\"a\":1}", "codeError other.code no", "failure true", "failure true"), calls);
    }

    @Test
    public void encryptedResponsesAreDecryptedWithTheStoredKeyThenRouted() {
        // Decrypted with the key stored in setUp, then routed exactly like the plain responses.
        beanEncryptObserver().onNext(encrypted(OK, KEY));
        beanEncryptObserver().onNext(encrypted(FAILED, KEY));
        httpEncryptObserver().onNext(encrypted(OK, KEY));
        httpEncryptObserver().onNext(encrypted(FAILED, KEY));
        assertEquals(Arrays.asList("success {\"a\":1} ok 0", "codeError other.code no",
                "success {\"a\":1}", "codeError other.code no"), calls);

        calls.clear();
        // Encrypted under a different key, so decryption yields null and neither observer makes
        // any callback, leaving calls empty.
        beanEncryptObserver().onNext(encrypted(OK, "fedcba0987654321"));
        httpEncryptObserver().onNext(encrypted(OK, "fedcba0987654321"));
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void serverErrorCodesActOnTheStoredSession() {
        String session = InitConfigValue.REQUEST_EP_SESSION;
        SPUtils.put(context, session, "s1");
        SPUtils.put(context, InitConfigValue.USER_OPERATOR, "alice");
        // An unrelated failure code leaves the stored session untouched.
        beanObserver().onNext(response("{\"success\":false,\"code\":\"other.code\"}"));
        assertEquals("s1", SPUtils.get(context, session, "none"));

        // A session timeout blanks the session to "" but keeps the operator.
        beanObserver().onNext(response("{\"success\":false,\"code\":\"error.session.time.out\"}"));
        assertEquals("", SPUtils.get(context, session, "none"));
        assertEquals("alice", SPUtils.get(context, InitConfigValue.USER_OPERATOR, "none"));

        SPUtils.put(context, session, "s2");
        // This code blanks the session and also clears user info, so reading the operator falls
        // back to the default "none".
        beanObserver().onNext(response("{\"success\":false,\"code\":\"error.dispatchercenter.eptoken.search\"}"));
        assertEquals("", SPUtils.get(context, session, "none"));
        assertEquals("none", SPUtils.get(context, InitConfigValue.USER_OPERATOR, "none"));

        // The epsessionid from this error's body becomes the new stored session.
        beanObserver().onNext(response("{\"success\":false,\"code\":\"error.dispatchercenter.jwt.additional.auth\","
                + "\"body\":{\"epsessionid\":\"e-42\"}}"));
        assertEquals("e-42", SPUtils.get(context, session, "none"));
        // Each of the four error responses produces exactly one callback.
        assertEquals(4, calls.size());
    }
}
