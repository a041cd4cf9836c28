/*
 * Holds arbitrary objects under string keys in one process-wide instance that is created lazily
 * with double-checked locking, so every caller of getInstance shares the same map until clear
 * empties it.
 */
package com.ixleria.android.utils;

import java.util.HashMap;

public class KeyValueStore {

    /**
     * volatile makes a fully constructed instance visible to other threads once the locked check
     * has set it.
     */
    private static volatile KeyValueStore instance = null;

    private HashMap<String,Object> store = new HashMap<>();

    public static KeyValueStore getInstance() {
        if(instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }


    public void put(String key, Object value) {
        store.put(key, value);
    }

    public Object get(String key) {
        return store.get(key);
    }

    public void clear() {
        store.clear();
    }
}
