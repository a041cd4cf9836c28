package com.ixleria.android.model;

/**
 * Answer of the WeChat access-token call.
 */
public class WxCallBackResponse {

}
