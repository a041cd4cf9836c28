/*
 * Static helpers that convert between JSON and objects, using a new Gson on each call. The
 * instanceof test on a new Gson is always true, so every call goes through the instrumentation
 * wrapper. A JsonSyntaxException is logged or printed and gives a null result; other exceptions
 * propagate.
 */
package com.ixleria.android.home.search.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class GsonUtils {

  @SuppressWarnings("unchecked")
  public static <T> T fromJson(String json, Class<T> clazz) {

    // Only null returns early here. An empty string still reaches Gson, unlike in fromJsonType.
    if (json == null) {
      return null;
    }
    T t = null;
    try {
      Gson gson = new Gson();
      t = !(gson instanceof Gson) ? gson.fromJson(json, clazz)
          : NBSGsonInstrumentation.fromJson((Gson) gson, json, clazz);
    } catch (JsonSyntaxException e) {
      XLog.info("GsonUtil", "--------------- 解析json异常: " + e);
    }
    return t;
  }

  public static String toJson(Object t) {
    Gson gson = new Gson();
    return !(gson instanceof Gson) ? gson.toJson(t) : NBSGsonInstrumentation.toJson((Gson) gson, t);
  }

  /**
   * Variant for generic targets, such as a List type built with a TypeToken. Null or empty json
   * returns null.
   */
  public static <T> T fromJsonType(String json, Type clazz) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    try {
      Gson gson =  new Gson();
      return !(gson instanceof Gson) ? gson.fromJson(json, clazz)
          : NBSGsonInstrumentation.fromJson((Gson) gson, json, clazz);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    return null;
  }


}
