/*
 * Contract for RunnableAsync: produce a value, then receive it once it has been computed.
 */
package com.syrifen.liblibrary.run;

public interface RunnableCallback<T> {

    T doInBackground();

    void onPostExecute(T result);

}
