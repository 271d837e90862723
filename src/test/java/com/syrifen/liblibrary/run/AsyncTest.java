/*
 * Checks the three async helpers: ThreadPoolUtils running a RunnableAsync, RxJavaAsync.execute,
 * and RxJavaAsync.executeWithInput. Each piece of work records the thread it ran on. The test
 * asserts that background work runs off the main looper's thread and that results and errors are
 * delivered back on it.
 */
package com.syrifen.liblibrary.run;

import android.app.Application;
import android.os.Looper;

import com.syrifen.liblibrary.LibTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * ThreadPoolUtils, RunnableAsync and RxJavaAsync: the work runs off the main thread and its
 * result comes back on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncTest {

    /**
     * The main looper's thread; where() labels every event by comparing the current thread with
     * this one.
     */
    private final Thread main = Looper.getMainLooper().getThread();
    /**
     * Copy-on-write because worker threads and the main thread both append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private String where() {
        return Thread.currentThread() == main ? "main" : "worker";
    }

    @Test
    public void runnableAsyncOnThePoolWorksOffMainAndDeliversOnIt() throws Exception {
        ThreadPoolUtils.execute(new RunnableAsync<>(new RunnableCallback<Integer>() {
            @Override
            public Integer doInBackground() {
                events.add("work " + where());
                return 42;
            }

            @Override
            public void onPostExecute(Integer result) {
                events.add(result + " " + where());
            }
        }));
        LibTest.until(() -> events.size() == 2);
        // The order is fixed because the result is delivered only after doInBackground returns, so
        // the worker entry always comes first.
        assertEquals(Arrays.asList("work worker", "42 main"), events);
    }

    @Test
    public void rxJavaAsyncWorksOffMainAndDeliversResultsAndErrorsOnIt() throws Exception {
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener<String>() {
            @Override
            public String doInBackground() {
                return "done " + where();
            }

            @Override
            public void onSuccess(String result) {
                events.add(result + " -> " + where());
            }
        });
        // Each call is awaited before the next one starts, so the three events arrive in a fixed
        // order for the final comparison.
        LibTest.until(() -> events.size() == 1);
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener<String>() {
            @Override
            public String doInBackground() {
                // A null result does not reach onSuccess; the assertion below expects onError to
                // get a NullPointerException on the main thread.
                return null;
            }

            @Override
            public void onError(Throwable e) {
                events.add("null result -> " + e.getClass().getSimpleName() + " " + where());
            }
        });
        LibTest.until(() -> events.size() == 2);
        RxJavaAsync.executeWithInput(20, new RxJavaAsync.OnRxAndroidListener1<String, Integer>() {
            @Override
            public String doInBackground(Integer input) {
                // With the input 20 this produces "40 worker", showing that the input reaches the
                // worker thread unchanged.
                return input * 2 + " " + where();
            }

            @Override
            public void onSuccess(String result) {
                events.add(result + " -> " + where());
            }

            @Override
            public void onError(Throwable e) {
                events.add("error");
            }
        });
        LibTest.until(() -> events.size() == 3);

        assertEquals(Arrays.asList("done worker -> main", "null result -> NullPointerException main",
                "40 worker -> main"), events);
    }
}
