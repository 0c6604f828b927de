/*
 * Builds the OkHttp interceptors that RetrofitClient installs. The auth interceptor rewrites each
 * outgoing request with operator, random, time, language, signature and session headers, read from
 * SPUtils at request time. The logging interceptor prints headers with the jwt, encode and sign
 * values masked. To sign, the auth interceptor reads the request body through readRequestBody; it
 * also converts the User-Agent to printable ASCII and reduces the device locale to zh or en.
 * Because stored values are read on every request, changes to the stored keys or JWT take effect
 * on the next call without rebuilding the client.
 */
package base;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;

import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.belvarel.util.RandomUtil;
import com.belvarel.util.auth.V2SignUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

/**
 * HTTP请求辅助类，用于创建和配置请求拦截器
 */
public class HttpRequestHelper {
    /**
     * Used both for SPUtils reads inside each intercept and for the WebView default user agent.
     */
    public Context context;
    public final Charset utf8Charset = Charset.forName("UTF-8");

    public HttpRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * Formats epoch milliseconds as 14 digits, yyyyMMddHHmmss, in the default time zone. A new
     * formatter is made on each call because SimpleDateFormat is not thread-safe and interceptors
     * may run on several threads.
     */
    public static String formatTimestamp(long timestamp) {
        Date currentDate = new Date(timestamp);
        SimpleDateFormat outDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return outDateFormat.format(currentDate);
    }

    /**
     * 创建日志拦截器
     */
    public HttpLoggingInterceptor createLoggingInterceptor() {
        // HEADERS level logs request and response lines and headers but not bodies; each line
        // passes through maskAuthHeaderLine first.
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.getInstance().i("log: " + maskAuthHeaderLine(message));
            }
        }).setLevel(HttpLoggingInterceptor.Level.HEADERS);
    }

    /**
     * Treats the text before the first colon as a header name. For jwt, encode or sign, matched
     * ignoring case, it returns the name with the value replaced. For example, "Sign: abc" becomes
     * "Sign: ***". A line with no colon, or with the colon at index 0, is returned unchanged.
     */
    private static String maskAuthHeaderLine(String message) {
        if (message == null) {
            return null;
        }
        int colon = message.indexOf(':');
        if (colon > 0) {
            String name = message.substring(0, colon).trim();
            if ("jwt".equalsIgnoreCase(name) || "encode".equalsIgnoreCase(name) || "sign".equalsIgnoreCase(name)) {
                return name + ": ***";
            }
        }
        return message;
    }

    /**
     * 创建认证拦截器
     */
    public Interceptor createAuthInterceptor() {
        return new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                //获得用户名
                String operator = (String) SPUtils.get(context, InitConfigValue.USER_OPERATOR, "");
                //随机数
                String randomstr = RandomUtil.getNumRandomString(8);
                //时间戳
                long timestamp = System.currentTimeMillis();

                //生成签名
                String sign = V2SignUtil.bodySign((String) SPUtils.get(context, InitConfigValue.KEY_SIGN, ""), readRequestBody(chain));
                // The body signature above uses the stored KEY_SIGN and the full body text.
                // KEY_AUTH is the key passed to encode together with the operator, time and random
                // string.
                String key = (String) SPUtils.get(context, InitConfigValue.KEY_AUTH, "");
                // User-Agent uses header(), so exactly one value remains. The other headers use
                // addHeader, which appends to any value the request already has. Both
                // formatTimestamp calls use the same timestamp variable, so the timestamp header
                // and the long passed to encode hold the same 14 digits.
                Request.Builder builder = chain.request().newBuilder()
                        .removeHeader("User-Agent")
                        .header("User-Agent", encodeUserAgent(context))
                        .addHeader("operator", operator)
                        .addHeader("randomstr", randomstr)
                        .addHeader("lang", currentLanguage())
                        .addHeader("timestamp", formatTimestamp(timestamp))
                        .addHeader("encode", V2SignUtil.encode(operator, key, Long.valueOf(formatTimestamp(timestamp)), randomstr));


                //是否校验epsession，，默认为true
                boolean isCheckSession = (boolean) SPUtils.get(context, InitConfigValue.BODY_IS_CHECK_SESSION, true);
                LogUtil.getInstance().d("isCheckSession:" + isCheckSession);

                // The sign header is sent only when SPUtils.isSignContent is true, although the
                // signature is computed on every request.
                if (SPUtils.isSignContent(context)) {
                    builder.addHeader("sign", sign);
                }
                // The check-session flag defaults to true when never stored. In that case the
                // stored JWT and appId are attached, as empty strings if they were never saved.
                if (isCheckSession) {
                    String appid = (String) SPUtils.get(context, InitConfigValue.APP_ID, "");
                    builder.addHeader("jwt", (String)SPUtils.get(context, InitConfigValue.USER_JWT, ""))
                            .addHeader("appId", appid);
                }
                return chain.proceed(builder.build());
            }
        };
    }


    public final String  encodeUserAgent(Context context){
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }

        // 非可打印ASCII字符转为\\uXXXX形式，避免请求头非法
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * From API 24 the first entry of the default LocaleList is used, otherwise Locale.getDefault.
     * Any locale whose language is zh gives zh and all others give en, so zh-TW gives zh and fr-FR
     * gives en.
     */
    public final String currentLanguage() {
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = LocaleList.getDefault().get(0);
        } else {
            currentLocale = Locale.getDefault();
        }
        String deviceLanguage = currentLocale.getLanguage() + "-" + currentLocale.getCountry();
        if (deviceLanguage.startsWith("zh-")) {
            deviceLanguage = "zh";
        } else {
            deviceLanguage = "en";
        }
        return deviceLanguage;
    }

    /**
     * 截取请求报文文本
     */
    public final String readRequestBody(Interceptor.Chain chain) throws IOException {
        String bodyString = null;
        Request request = chain.request();
        RequestBody requestBody = request.body();

        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = utf8Charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(utf8Charset);
            }

            if (charset != null) {
                bodyString = buffer.readString(charset);
            } else {
                bodyString = "";
            }
        }
        LogUtil.getInstance().i("截取的请求内容长度:" + (bodyString == null ? 0 : bodyString.length()));
        return bodyString;
    }

}
