/*
 * Lazily created singleton that holds one LoginCallback for the whole process. setCallback
 * replaces any earlier callback, so only the most recently set receiver is returned by
 * getCallback.
 */
package com.lib.pay.um.login;

public class Login {

    private static Login instance;

    public static Login getInstance() {
        if (instance == null) {
            synchronized (Login.class) {
                if (instance == null) {
                    instance = new Login();
                }
            }
        }
        return instance;
    }

    private LoginCallback callback;

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public interface LoginCallback {
        void onLoginResult(String resp);
    }
}
