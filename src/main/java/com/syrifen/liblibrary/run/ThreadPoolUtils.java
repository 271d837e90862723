/*
 * Sends runnables to Android's shared AsyncTask.THREAD_POOL_EXECUTOR, and exposes that same
 * executor for callers that need an Executor.
 */
package com.syrifen.liblibrary.run;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class ThreadPoolUtils {

        private static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

        public static void execute(Runnable runnable) {
                executor.execute(runnable);
        }

        public static Executor getExecutor() {
                return executor;
        }

}
