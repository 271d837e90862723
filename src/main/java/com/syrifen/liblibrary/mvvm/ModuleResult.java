/*
 * Result handed to ModuleCallback. It carries data with type SUCCESS or a Throwable with type
 * ERROR, and isSuccess tells a consumer which field to read.
 */
package com.syrifen.liblibrary.mvvm;

public class ModuleResult<T> {

    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    public final T data;
    public final Throwable error; //成功时可以为空
    public final int type;

    public ModuleResult(T data, Throwable error, int type) {
        this.data = data;
        this.error = error;
        this.type = type;
    }

    public ModuleResult(T data) {
        this.data = data;
        this.error = null;
        this.type = SUCCESS;
    }

    public boolean isSuccess() {
        return type == SUCCESS;
    }
}
