/*
 * Serializable holder for a single __token string, read and written through a plain getter and
 * setter.
 */
package com.ixleria.android.kouyu.spoken.model;

import java.io.Serializable;

public class  WebTokenJson implements Serializable{
    private String __token;

    public String get__token() {
        return __token;
    }

    public void set__token(String __token) {
        this.__token = __token;
    }
}
