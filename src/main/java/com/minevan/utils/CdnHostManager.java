/*
 * Keeps, per file id, an ordered list of CDN host names and a cursor into it, in a shared static
 * map. setHosts fills the list from JSON. getHost and rewriteUrl then read the current host, and
 * rotateHost moves the cursor forward one step at a time until the last entry. Ids without a list
 * fall back to the default host and get their URL back unchanged.
 */
package com.minevan.utils;

import com.onething.xyvod.XYVodSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CdnHostManager {
    /**
     * Ordered host names plus a cursor; index marks the host in use.
     */
    private static class HostList {
        public List<String> hosts;
        public int index = 0;

        public HostList() {
            this.index = 0;
            hosts = new ArrayList<>();
        }

        /**
         * Advances before reading, so from index 0 of [a, b] it returns b, wrapping to 0 past the
         * end.
         */
        public String nextHost() {
            if (null == this.hosts || this.hosts.size() == 0) {
                return "baishancloud";
            }
            this.index++;
            if (this.index >= this.hosts.size()) {
                this.index = 0;
            }
            return this.hosts.get(this.index);
        }

        /**
         * An out-of-range index is reset to 0 rather than throwing; a null or empty list yields
         * the default host.
         */
        public String currentHost() {
            if (null == this.hosts || this.hosts.size() == 0) {
                return "baishancloud";
            }
            if (this.index >= this.hosts.size()) {
                this.index = 0;
            }
            return this.hosts.get(this.index);
        }

        /**
         * True only while the cursor is before the last entry: with three hosts, indexes 0 and 1
         * give true, 2 gives false.
         */
        public boolean hasNextHost() {
            if (null == this.hosts || this.hosts.size() == 0) {
                return false;
            }
            int last = this.hosts.size() - 1;
            if (this.index == last) {
                return false;
            }
            if (this.index > last) {
                return false;
            }
            return true;
        }
    }

    /**
     * Shared by all static methods, keyed by file id; entries stay until remove is called.
     */
    public static Map<String, HostList> hostLists = new HashMap<String, HostList>();

    /**
     * A null array leaves any existing entry untouched; a reused entry restarts at index 0.
     * Example: ["a","b"] becomes [a, b, default].
     */
    public static void setHosts(String fid, JSONArray hosts) throws Exception{
        if (null == hosts) {
            return;
        }
        try {
            HostList hostList;
            if (hostLists.containsKey(fid)) {
                hostList = hostLists.get(fid);
                hostList.index = 0;
                hostList.hosts.clear();
            } else {
                hostList = new HostList();
                hostLists.put(fid, hostList);
            }
            int cnt = hosts.length();
            for (int i = 0; i < cnt; i++) {
                hostList.hosts.add(hosts.getString(i));
            }
            // the default CDN is always the last fallback
            hostList.hosts.add("baishancloud");
        } catch (Exception e) {
            throw e;
        }
    }

    public static String rewriteUrl(String url, String fid) {
        if (!hostLists.containsKey(fid)) {
            return url;
        }
        HostList hostList = hostLists.get(fid);
        if (null == hostList) {
            return url;
        }
        String host = hostList.currentHost();
        // Only this host sends non-null, http-prefixed URLs through the SDK call; other hosts
        // return the URL as given.
        if ("xunlei".equals(host)) {
            if (null != url
                    && url.startsWith("http")) {
                url = XYVodSDK.a(url, 2);
            }
        }

        return url;
    }

    public static String getHost(String fid) {
        if (!hostLists.containsKey(fid)) {
            return "baishancloud";
        }
        HostList hostList = hostLists.get(fid);
        if (null == hostList) {
            return "baishancloud";
        }
        return hostList.currentHost();
    }

    /**
     * Reports whether the cursor moved; once it reaches the appended default entry, further calls
     * return false.
     */
    public static boolean rotateHost(String fid) {
        if (!hostLists.containsKey(fid)) {
            return false;
        }
        HostList hostList = hostLists.get(fid);
        if (null == hostList) {
            return false;
        }
        if (hostList.hasNextHost()) {
            hostList.nextHost();
            return true;
        }

        return false;
    }

    public static void remove(String fid) {
        if (null != hostLists
                && hostLists.containsKey(fid)) {
            hostLists.remove(fid);
        }
    }

}
