/*
 * Receives a login flow's start, its AuthModel result, an error or a cancel.
 */
package com.lib.pay.um.login;

public interface LoginListener {
    void onStart();

    void onComplete(AuthModel model);

    void onError();

    void onCancel();
}
