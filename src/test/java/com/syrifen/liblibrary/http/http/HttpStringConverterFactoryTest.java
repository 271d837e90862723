/*
 * Sends a String body through Retrofit with HttpStringConverterFactory to the local echo server
 * from LocalHttp. It checks the reply, the content type, and what HttpUtils.parseParams logs for
 * the request. A second test gives parseParams a query string and a form body, expecting JSON of
 * the parameters with values cut to 39 characters.
 */
package com.syrifen.liblibrary.http.http;

import android.app.Application;

import com.syrifen.liblibrary.LocalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpStringConverterFactoryTest {

    interface EchoService {
        @POST("echo")
        Call<String> echo(@Body String body);
    }

    @Test
    public void aStringBodyGoesOutAndComesBack_andHttpUtilsLogsIt() throws Exception {
        EchoService service = new Retrofit.Builder()
                .baseUrl(LocalHttp.url())
                .addConverterFactory(HttpStringConverterFactory.create())
                .build()
                .create(EchoService.class);
        // Non-ASCII text checks that the body goes out as UTF-8 and comes back unchanged.
        String json = "{\"name\":\"动图\"}";
        Call<String> call = service.echo(json);

        assertEquals("echo:" + json, call.execute().body());
        assertEquals(json, HttpUtils.parseParams(call.request()));
        assertEquals("application/json; charset=UTF-8", call.request().body().contentType().toString());
    }

    @Test
    public void httpUtilsLogsQueryAndFormParamsCutToLength() {
        Request get = new Request.Builder().url("http://127.0.0.1/a?x=1&y=2").build();
        // Query parameters are expected as a JSON object, in the order they appear in the URL.
        assertEquals("{\"x\":\"1\",\"y\":\"2\"}", HttpUtils.parseParams(get));

        StringBuilder longValue = new StringBuilder();
        // A 100-character value should be logged as only its first 39 characters.
        for (int i = 0; i < 100; i++) longValue.append('v');
        Request post = new Request.Builder().url("http://127.0.0.1/a")
                .post(new FormBody.Builder().add("k", longValue.toString()).build()).build();
        assertEquals("{\"k\":\"" + longValue.substring(0, 39) + "\"}", HttpUtils.parseParams(post));
    }
}
