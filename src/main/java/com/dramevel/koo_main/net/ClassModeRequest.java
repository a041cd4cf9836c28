/*
 * Asks the server for the current class's room mode and tells a listener whether it is a big
 * class, a normal class, or an error. requestClassModel builds the GetRoomMode URL from the
 * configured vmsurl and the class id in AppManager's param module. It then sends a GET through
 * HttpRequest's decoding form, so onSuccess parses text that StringDecoder.decodeShifted has
 * already processed.
 */
package com.dramevel.koo_main.net;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;

/**
 *    desc:获取当前上课模式:大班、普通班
 */

public class ClassModeRequest {

    /**
     * Rebuilt on every call, so it always holds the URL of the most recent request.
     */
    private static String classModelUrl = "";
    private static final String bigClasstype = "1";
    public static final String normalClassType = "0";

    public static void requestClassModel(String classType, final OnClassModeRequestListener classModeRequestListener){

        //获取当前上课模式
        classModelUrl = GK.getConfiguration(ConfigType.vmsurl.name())+"/GetRoomMode?id="+ AppManager.getParamModule().getClassid();

        // The listener has to be set before requestGet, because requestGet returns without sending
        // anything when no listener is set.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String msg) {

                JSONObject jo;
                try {
                    jo = JSONObject.parseObject(msg);
                } catch (JSONException e) {
                    jo = null;
                }
                // An empty or non-JSON answer goes to the listener as an error.
                if (jo == null) {
                    onError(-1, msg);
                    return;
                }
                // The code is compared as text, so a numeric 1 and the string "1" both pick the
                // big-class branch. Any other value counts as a normal class, including a missing
                // code, which String.valueOf turns into "null".
                String type = String.valueOf(jo.get("code"));

                if(classModeRequestListener != null)
                {
                    if(bigClasstype.equals(type))
                    {
                        classModeRequestListener.bigclassModel();
                    }
                    else
                    {
                        classModeRequestListener.normalClassModel();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

                if(classModeRequestListener != null)
                {
                    classModeRequestListener.error();
                }
            }
        });
        // This two-argument form decodes the body before it reaches onSuccess above.
        httpRequest.requestGet(classModelUrl, 81);
    }

    public interface OnClassModeRequestListener{
        void bigclassModel();
        void normalClassModel();
        void error();
    }
}
