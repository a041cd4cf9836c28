package com.dramevel.koo_main.utils;

import java.util.HashMap;

/**
 * Copies of replay state maps, so the copy can be read while the original changes.
 */
public class CopyUtils {

    public static HashMap<String, String> copy(HashMap<String, String> map) {
        return new HashMap<>(map);
    }
}
