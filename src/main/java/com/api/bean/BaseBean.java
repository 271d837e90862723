package com.api.bean;

/**
 * Envelope of every backend answer: the server's own success flag and the payload.
 */
public class BaseBean<T> {

    /**
     * Left false unless the answer sets it.
     */
    private boolean isSucceed;
    private T data;

    public boolean isIsSucceed() {
        return isSucceed;
    }

    public T getData() {
        return data;
    }
}
