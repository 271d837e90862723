/*
 * Runs a local HttpServer that echoes each request body back as JSON, then drives the EchoModule
 * interface through BaseViewModel.getModule. The call reaches EchoModuleImpl, whose Observable
 * comes back wrapped in a ModuleCall. The tests cover a success and a server error, each delivered
 * on the main looper, a Flowable source, an exception thrown by the implementation, and a model
 * cleared before its reply arrives. Each test gets a fresh server and port, and setUp writes that
 * port into the static url the implementation reads.
 */
package com.syrifen.liblibrary.mvvm;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.http.http.HttpSir;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleCallTest {

    public static class Reply {
        String name;
    }

    public interface EchoApi {
        @POST("echo")
        Observable<Reply> echo(@Body Map<String, Object> body);
    }

    /**
     * A module as the app writes them: the interface hands out ModuleCalls, the implementation
     * returns the service's Observable.
     */
    @ProxyTarget(EchoModuleImpl.class)
    public interface EchoModule extends BaseModule {
        ModuleCall<Reply> echo(String name);
    }

    public static class EchoModuleImpl extends BaseModuleImpl {
        /**
         * Static and volatile because setUp writes it on the test thread while the implementation
         * may read it on another thread.
         */
        static volatile String url;

        /**
         * Returns the service's Observable as it is; the ModuleCall that the caller receives comes
         * from the proxy behind getModule.
         */
        public Observable<Reply> echo(String name) {
            return HttpSir.createCached(EchoApi.class, url).echo(Collections.<String, Object>singletonMap("name", name));
        }
    }

    private HttpServer server;
    /**
     * Read by the server's handler thread, so volatile makes a value set in a test visible there.
     */
    private volatile int status = 200;
    /**
     * Filled by module callbacks; onMain gets one entry per result at the same index, telling
     * whether that callback ran on the main looper.
     */
    private final List<ModuleResult<Reply>> results = new ArrayList<>();
    private final List<Boolean> onMain = new ArrayList<>();
    private final BaseViewModel viewModel = new BaseViewModel();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the whole request body until read returns -1 at end of stream, so the JSON
            // sent by the client is echoed back unchanged.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // On any status other than 200 the reply is empty, and the length of -1 passed to
            // sendResponseHeaders tells HttpServer to send no body at all.
            byte[] reply = status == 200 ? body.toByteArray() : new byte[0];
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The url ends in "/api/", so the relative "echo" path of EchoApi resolves to the
        // "/api/echo" context registered above.
        EchoModuleImpl.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void enqueue() {
        viewModel.getModule(EchoModule.class).echo("a.gif").enqueue(new ModuleCallback<Reply>() {
            @Override
            public void onModuleCallback(ModuleResult<Reply> result) {
                results.add(result);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
    }

    @Test
    public void callReturnsServerResultOnMainThread() throws Exception {
        enqueue();
        LibTest.until(() -> !results.isEmpty());
        assertTrue(results.get(0).isSuccess());
        // The client sent {"name":"a.gif"}, the server echoed it, and the converter parsed it back
        // into Reply.name.
        assertEquals("a.gif", results.get(0).data.name);
        assertTrue(onMain.get(0));
    }

    @Test
    public void failingCallReachesErrorPath() throws Exception {
        // With status 500 the server answers with no body, so the call has to end on its error
        // path.
        status = 500;
        enqueue();
        LibTest.until(() -> !results.isEmpty());
        assertFalse(results.get(0).isSuccess());
        assertNotNull(results.get(0).error);
        assertTrue(onMain.get(0));
    }

    @Test
    public void flowableCallDeliversAndFinishes() throws Exception {
        Reply reply = new Reply();
        ModuleCall<Reply> call = new ModuleCall<>();
        // Uses a Flowable as the source instead of an Observable, and waits on isDone rather than
        // on the results list, so a second delivery would show up as a size of 2.
        call.setSource(Flowable.just(reply));
        call.enqueue(new ModuleCallback<Reply>() {
            @Override
            public void onModuleCallback(ModuleResult<Reply> result) {
                results.add(result);
            }
        });
        LibTest.until(call::isDone);
        assertEquals(1, results.size());
        assertSame(reply, results.get(0).data);
    }

    @Test
    public void implementationFailureReachesTheCallerAsItIs() {
        // Not a valid base url, so createCached throws while echo builds the call; the test
        // expects that IllegalArgumentException to come out of the module proxy unwrapped.
        EchoModuleImpl.url = "no address";
        try {
            viewModel.getModule(EchoModule.class).echo("a.gif");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void clearedModelGetsNoResult() throws Exception {
        enqueue();
        // Clearing the model right after enqueue, then waiting 500 ms, checks that a reply
        // arriving later is dropped instead of reaching the callback.
        viewModel.onCleared();
        long end = System.currentTimeMillis() + 500;
        LibTest.until(() -> System.currentTimeMillis() > end);
        assertTrue(results.isEmpty());
    }
}
