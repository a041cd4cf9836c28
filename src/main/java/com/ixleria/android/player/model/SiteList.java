/*
 * Response model whose obj holds two lists of Site and, for each list, a default host string and
 * an offline host string. It has getters only.
 */
package com.ixleria.android.player.model;

import com.ixleria.android.BaseResponseMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback lines the server offers: CDN lines (HLS type 2) and M3U8 lines, with their
 * default and offline hosts.
 */
public class SiteList extends BaseResponseMode {
    /**
     * Has no initial value, so obj is null unless something fills it.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Both lists start empty, so they stay non-null unless whatever fills the fields sets them
         * to null.
         */
        private List<Site> cdnList = new ArrayList<>();
        private List<Site> fmsList = new ArrayList<>();
        private String cdnDefault;
        private String fmsDefault;
        private String cdnOffline;
        private String fmsOffline;

        public List<Site> getCdnList() {
            return cdnList;
        }

        public List<Site> getFmsList() {
            return fmsList;
        }

        public String getCdnDefault() {
            return cdnDefault;
        }

        public String getFmsDefault() {
            return fmsDefault;
        }

        public String getCdnOffline() {
            return cdnOffline;
        }

        public String getFmsOffline() {
            return fmsOffline;
        }
    }
}
