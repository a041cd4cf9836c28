/*
 * Response model whose payload class declares no fields, so a reply carries data only in what
 * BaseResponseMode holds; obj is null until set.
 */
package com.ixleria.android.fudaofuwu.changereserveinfo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class ChangeUserInfoResponse extends BaseResponseMode {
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
