package com.dramevel.koo_core.utils.json;

import com.alibaba.fastjson.JSON;

/**
 * Objects as JSON text, for request bodies.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
