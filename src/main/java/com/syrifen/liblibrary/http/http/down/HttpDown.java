/*
 * Downloads a URL to a file path with a fresh OkHttp client and reports progress, success and
 * errors through an HttpCallback. A ProgressInterceptor wraps the response body so that each read
 * calls the listener, and onResponse streams the body into the file in 2048-byte chunks on
 * OkHttp's callback thread. An empty url returns at once without any callback.
 */
package com.syrifen.liblibrary.http.http.down;

import android.text.TextUtils;

import com.syrifen.liblibrary.http.http.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDown {
    public static void download(final String url, final String path, final HttpCallback<String> httpCallback) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request=builder.build();
        // Each download builds its own client with 5 s connect and read and 10 s write timeouts;
        // the read timeout applies to each read, so a long download passes as long as data keeps
        // flowing.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        // The done flag is ignored; only the byte counts reach the callback, and contentLength may
        // be -1 when the length is unknown.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(String url, long bytesRead, long contentLength, boolean done) {
                if (httpCallback != null) {
                    httpCallback.onProgress(bytesRead, contentLength);
                }
            }
        };
        clientBuilder.addInterceptor(new ProgressInterceptor(progressListener));
        clientBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
           public void onFailure(Call call, IOException e) {
               if (httpCallback != null) {
                    // Network and write failures report empty values, so callers
                    // cannot tell them apart; an HTTP error status reports its code and message.
                    httpCallback.onError("", null, "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File      file  = new File(path);
                // Directories are created and an existing file is deleted before anything is
                // written, so a failed download still leaves the old file gone.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // An HTTP error status is a failed download too, not a file to keep.
                    if (body != null) body.close();
                    if (httpCallback != null) {
                        httpCallback.onError(String.valueOf(response.code()), null, response.message());
                    }
                    return;
                }
                try {
                    is = body.byteStream();
                    // Append mode adds nothing here, because the file was deleted above and each
                    // run starts from an empty file.
                    fos = new FileOutputStream(file, true);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                     }
                    fos.flush();
                    if (httpCallback != null) {
                        // Called only after the whole stream has been copied and flushed, and it
                        // receives the target path.
                        httpCallback.onSuccess(path);
                    }
                } catch (Exception e) {
                    if (httpCallback != null) {
                        httpCallback.onError("", null, "");
                    }
                } finally {
                    // Closing the byte stream also releases the response body.
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });
    }

}
