package com.ixleria.android;

import java.io.Serializable;

/**
 * The envelope of every API answer: code (0 is success) and message.
 */
public class BaseResponseMode implements Serializable {

    protected int code;

    protected String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
