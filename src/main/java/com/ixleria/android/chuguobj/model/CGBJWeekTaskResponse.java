package com.ixleria.android.chuguobj.model;

import com.ixleria.android.BaseResponseMode;

public class CGBJWeekTaskResponse extends BaseResponseMode {

}
