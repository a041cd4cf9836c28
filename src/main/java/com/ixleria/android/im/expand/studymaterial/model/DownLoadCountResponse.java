/*
 * Response wrapper whose obj bean declares no fields, so only the inherited base response data
 * carries information.
 */
package com.ixleria.android.im.expand.studymaterial.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class DownLoadCountResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
    }
}
