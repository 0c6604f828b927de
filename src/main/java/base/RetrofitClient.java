/*
 * Builds the app's Retrofit instance from values kept through SPUtils: the base URL, and a connect
 * timeout in seconds that defaults to 5. The OkHttp client gets fixed 20-second read and write
 * timeouts and the auth and logging interceptors from HttpRequestHelper. Base URLs starting with
 * https also get SslUtil's socket factory and hostname verifier. createInstance builds a new
 * client each time it is called, so changed stored settings take effect only after calling it
 * again.
 */
package base;

import android.content.Context;

import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit客户端管理类
 */
public class RetrofitClient {
    public static RetrofitClient instance;
    public Retrofit retrofit;
    public Context context;

    public RetrofitClient(Context context) {
        this.context = context;
        String baseUrl = (String) SPUtils.get(this.context, InitConfigValue.BASE_URL, "");
        // Cast to Long, so the stored value must have been saved as a Long; 5L is used when
        // absent.
        Long httpRequestTimeout = (Long) SPUtils.get(this.context, "bambooclound_http_request_time_out", 5L);
        OkHttpClient.Builder okHttpbuilder = new OkHttpClient.Builder();
        OkHttpClient client;
        if (baseUrl.startsWith("https")) {
            // Auth is added before logging, so the logging interceptor sees and logs the headers
            // the auth interceptor added, with jwt, encode and sign masked.
            client = okHttpbuilder
                    .connectTimeout(httpRequestTimeout, TimeUnit.SECONDS)//设置请求超时
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时
                    .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时
                    .sslSocketFactory(SslUtil.createSslSocketFactory())
                    .hostnameVerifier(new SslUtil.SafeHostnameVerifier())
                    .addInterceptor(new HttpRequestHelper(this.context).createAuthInterceptor())
                    .addInterceptor(new HttpRequestHelper(this.context).createLoggingInterceptor())
                    .build();
        }
        else {
            client = okHttpbuilder
                    .connectTimeout(httpRequestTimeout, TimeUnit.SECONDS)//设置请求超时
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时
                    .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时
                    .addInterceptor(new HttpRequestHelper(this.context).createAuthInterceptor())
                    .addInterceptor(new HttpRequestHelper(this.context).createLoggingInterceptor())
                    .build();
        }
        // Retrofit throws here if the stored URL is empty or malformed, and requires a base URL
        // ending in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ConverterFactoryProvider.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Both branches build a fresh client and replace the shared instance. Callers that kept an
     * earlier Retrofit keep its old settings.
     */
    public static RetrofitClient createInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        } else {
            instance = new RetrofitClient(context);
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
