/*
 * Hands Retrofit fastjson's converter factory, so request and response bodies are mapped with
 * fastjson.
 */
package base;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Converter;

/**
 * Retrofit的fastjson转换器
 */
public class ConverterFactoryProvider {

    public static Converter.Factory create() {
        return Retrofit2ConverterFactory.create();
    }
}
