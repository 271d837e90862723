/*
 * Turns a request's parameters into a short text for logging. GET requests give their query
 * parameters; body methods give form fields, the text parts of a multipart body, or the raw body.
 * Form and multipart values are shortened, and maps are serialised to JSON through GsonUtils.
 * parseParams is the only public entry, and the private helpers each read one kind of source.
 */
package com.syrifen.liblibrary.http.http;

import com.syrifen.liblibrary.utils.GsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class HttpUtils{
    /**
     * Longer values are cut to MAX_LENGTH - 1 characters, e.g. a 50-character value keeps its
     * first 39.
     */
    private static final int MAX_LENGTH = 40; //body体超出字符限制

    /**
     * 读取body数据
     */
    private static String readBody(RequestBody requestBody) {
        // writeTo copies the whole body into the buffer, which is then decoded as UTF-8; on
        // IOException the empty string is returned.
        Buffer buffer  = new Buffer();
        String content = "";
        try {
            requestBody.writeTo(buffer);
            content = buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return   content;
    }

    /**
     * 解析FormBody
     */
    private static Map<String, String> parseFormParams(Request request) {
        // A non-form body makes the cast throw, leaving formBody null so the method returns null.
        FormBody formBody=null;
        try {
            formBody = (FormBody) request.body();
        }catch (ClassCastException classCastException){

        }
        // Stays null, not empty, when there is no form or it has zero fields.
        Map<String, String> map = null;
        if (formBody != null) {
            int size = formBody.size();
            if (size > 0) {
                map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    String str = formBody.value(i);
                    if (str.length() > MAX_LENGTH) {
                        str = str.substring(0, MAX_LENGTH - 1);
                    }
                    map.put(formBody.name(i), str);
                }
            }
        }
        return map;
    }

    /**
     * 解析 queryParams，获取源 request 中的 queryParam 数组
     *
     * @param request 源 request
     * @return queryParam 数组
     */
    private static Map<String, String> parseQueryParams(Request request) {
        // Walks the distinct names in the set's iteration order and pairs each with the value at
        // the same position in the URL's parameter list.
        HttpUrl url = request.url();
        Set<String> names = url.queryParameterNames();
        Map<String, String> params = null;
        if (names != null) {
            Iterator<String> iterator = names.iterator();
            params = new HashMap<>();
            int index = 0;
            while (iterator.hasNext()) {
                String name  = iterator.next();
                String value = url.queryParameterValue(index);
                params.put(name, value);
                index++;
            }
        }
        return params;
    }

    public static String parseParams(Request request) {
        // The HTTP method picks the parser; other methods, or a body method without a body, fall
        // through to the fixed message at the end.
        String method = request.method();
        if ("GET".equals(method)) {
            return GsonUtils.toJson(parseQueryParams(request));
        } else if ("POST".equals(method) || "PUT".equals(method) || "DELETE".equals(method) || "PATCH".equals(method)) {
            RequestBody body = request.body();
            if (body != null&&body instanceof FormBody) {
                return GsonUtils.toJson(parseFormParams(request));
            }else if (body != null&&body instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) body;
                Map<String, String> fields = new HashMap<>();
                for (MultipartBody.Part part : multipartBody.parts()) {
                    MediaType mediaType = part.body().contentType();
                    // Parts whose media type is not text (files, images) are skipped; parts
                    // without a content type are kept.
                    if (mediaType != null && !mediaType.type().equals("text")) {
                        continue;
                    }
                    Headers headers = part.headers();
                    if (headers==null)continue;
                    for (int i = 0;i<headers.names().size();i++){
                        String contentDisposition = headers.value(i);
                        // Only header values with the form-data marker give a key, e.g. form-data;
                        // name="user" becomes user after the prefix and quotes are stripped.
                        if (contentDisposition.contains("form-data; name=")) {
                            String key = contentDisposition.replace("form-data; name=", "").replaceAll("\"", "");
                            String value = readBody(part.body());
                            if (value.length() > MAX_LENGTH) {
                                value = value.substring(0, MAX_LENGTH - 1);
                            }
                            fields.put(key, value);
                        }
                    }
                }
                return GsonUtils.toJson(fields);
            }else  if (body != null) {
               // Any other body type, such as a JSON body, is returned whole without the
               // MAX_LENGTH cut.
               return readBody(body);
            }
        }
       // Reached for methods outside the listed ones, or when a body method has no body.
       return "本地日志 ==》 parseParams 错误";
    }
}
