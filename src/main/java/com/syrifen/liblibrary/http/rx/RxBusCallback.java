/*
 * Receives one event of type T from an RxBusInit subscription, on the main thread.
 */
package com.syrifen.liblibrary.http.rx;

public interface RxBusCallback<T> {
    void onEvent(T event);
}
