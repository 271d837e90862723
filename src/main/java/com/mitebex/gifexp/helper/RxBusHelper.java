/*
 * Posts an int event code on the default RxBus for its subscribers.
 */
package com.mitebex.gifexp.helper;

import com.syrifen.liblibrary.http.rx.RxBus;

public class RxBusHelper {

    public static final int EVENT_CODE_DEFAULT = 1;

    public static void post(int code) {
        RxBus.getDefault().post(code);
    }
}
