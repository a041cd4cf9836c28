package com.ixleria.android.chuguobj.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class CGBJWeekTaskResponse extends BaseResponseMode {

}
