/*
 * Wraps the hot-word reply as obj with a list of items, each carrying the word, an int type and a
 * url. All fields are read-only here, and an absent items list stays null, so callers must check
 * it before iterating.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * The hot search words shown before the user types.
 */
public class HotWordsModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String hotWord;
            private int type;
            private String url;

            public String getHotWord() {
                return hotWord;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
