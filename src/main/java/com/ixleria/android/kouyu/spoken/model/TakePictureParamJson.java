package com.ixleria.android.kouyu.spoken.model;

import java.io.Serializable;

/**
 * An H5 page's request to take or pick a picture: type "0" opens the camera, else the gallery.
 */
public class TakePictureParamJson implements Serializable {
    private String __token;
    private String type;
    private boolean noCrop;

    public String get__token() {
        return __token;
    }

    public String getType() {
        return type;
    }

    public boolean isNoCrop() {
        return noCrop;
    }
}
