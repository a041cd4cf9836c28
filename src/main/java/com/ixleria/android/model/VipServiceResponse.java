package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The VIP service list of a course; the screen only checks that it came.
 */
public class VipServiceResponse extends BaseResponseMode {
}
