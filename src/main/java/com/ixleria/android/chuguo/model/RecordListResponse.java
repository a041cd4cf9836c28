package com.ixleria.android.chuguo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class RecordListResponse extends BaseResponseMode {
    public static class ObjBean implements Serializable {

    }
}
