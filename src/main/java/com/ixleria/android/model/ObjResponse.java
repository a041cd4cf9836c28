package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Answer whose obj is a plain string (e.g. the address seen by the server).
 */
public class ObjResponse extends BaseResponseMode {
    private String obj;

    public String getObj() {
        return obj;
    }
}
