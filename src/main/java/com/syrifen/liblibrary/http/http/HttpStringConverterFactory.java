/*
 * Retrofit converter factory that passes strings through unchanged in both directions: response
 * bodies are read whole into a String, and request strings are written as UTF-8 bytes under a JSON
 * media type. Neither converter checks the requested type, so this factory offers a converter for
 * every body Retrofit asks about.
 */
package com.syrifen.liblibrary.http.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class HttpStringConverterFactory extends Converter.Factory{

    private HttpStringConverterFactory() {

    }
    public static HttpStringConverterFactory create() {
        return new HttpStringConverterFactory();
    }
    /**
     * Every request body built here carries this content type, whatever the string actually holds.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");

    // 实现响应体的转换
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type argument is not checked, so this String converter is returned for any declared
        // response type.
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                // string() reads the entire body into memory and closes it.
                return value.string();//原封不动的返回响应体内容
            }
        };
    }
    // 实现请求体的转换
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) throws IOException {
                // Encoding goes through an OutputStreamWriter into an okio Buffer; close flushes
                // the writer's pending characters, so it must run before readByteString takes the
                // bytes.
                Buffer buffer = new Buffer();
                Writer writer = new OutputStreamWriter(buffer.outputStream(), "UTF-8");
                writer.write(value);//写入的时候不做转换，原封不动的写入
                writer.close();
                return RequestBody.create(MEDIA_TYPE_JSON, buffer.readByteString());
            }
        };
    }
}
