/*
 * Reaches a Toast's private mTN object by reflection and replaces its mHandler field with a
 * HandlerProxy, so exceptions while the toast handles messages are logged instead of propagating.
 * If either field is missing or inaccessible, the error is logged and the toast is left as it was.
 */
package com.ixleria.android.utils.hook;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHook {

    private static volatile boolean hooked = false;


    public static void hookToast(Toast toast ) {

        try {
            Field field = toast.getClass().getDeclaredField("mTN");//获取 mTN
            field.setAccessible(true);
            Field mTNField = field.getType().getDeclaredField("mHandler");
            mTNField.setAccessible(true);
            Object obj = field.get(toast);      //获取 mTN
            Handler handler = (Handler)mTNField.get(obj);//获取 mHandler
            HandlerProxy handlerProxy = new HandlerProxy(handler);
            mTNField.set(obj, handlerProxy);

        } catch (Exception e) {
            Log.e("Hook", e.toString());
        }
    }
}
