/*
 * Response model that adds only obj, which getObj returns as stored and which is null until set.
 */
package com.ixleria.android.fudaofuwu.reservetime.model;

import com.ixleria.android.BaseResponseMode;

public class ReserveTimeListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }
}
