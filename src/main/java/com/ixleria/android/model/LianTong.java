package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Answer of the free-flow (Unicom) video domain call.
 */
public class LianTong extends BaseResponseMode {

}
