/*
 * Runs a callback in two passes: the first run computes the result and posts this same runnable
 * through HanderUtils.post, and the second run hands the stored result to onPostExecute.
 */
package com.syrifen.liblibrary.run;

import com.syrifen.liblibrary.utils.HanderUtils;

public class RunnableAsync<T> implements Runnable {

    private RunnableCallback<T> callback;
    private T result;
    private boolean done;

    public RunnableAsync(RunnableCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The done flag decides which pass runs, so the object has to be run exactly twice, first
        // on the worker side and then through the post.
        if (done) {
            callback.onPostExecute(result);
        } else {
            try {
                result = callback.doInBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
            done = true;
            HanderUtils.post(this);
        }
    }
}
