package com.ixleria.android;

/**
 * An API answer whose payload "obj" has the type T.
 */
public class ApiResponse<T> extends BaseResponseMode {

    private T obj;

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
