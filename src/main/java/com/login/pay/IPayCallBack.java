/*
 * The outcome of one payment: success, or failure with a status text.
 */
package com.login.pay;

public interface IPayCallBack {
    void onSuccess();

    void onFail(String msg);
}
