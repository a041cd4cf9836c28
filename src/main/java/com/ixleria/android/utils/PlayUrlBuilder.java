/*
 * Assembles signed playback URLs and related helpers. buildPlayUrl puts five video fields into an
 * insertion-ordered map. addCommonParams then adds a bizKeys list of those field names, host, app,
 * session, device and player fields, signs the whole map and stores the signature as validation.
 * The map is then URL-encoded onto the m3u8 base address. parseTimeParam reads the time value back
 * from such a URL, and buildLocalM3u8Path builds the on-disk path of a downloaded playlist.
 */
package com.ixleria.android.utils;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class PlayUrlBuilder {
    private static Pattern TIME_PATTERN = Pattern.compile("time=([^&]*)");

    public static String buildPlayUrl(long serverTime, long courseId, long nodeId, long videoId, int hlsType, int isFree, boolean isRecommend, Boolean online) {
        // LinkedHashMap keeps insertion order, so bizKeys names these five fields in this order
        // and the query string follows the same order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("courseId", courseId + "");
        params.put("nodeId", nodeId + "");
        params.put("videoId", videoId + "");
        params.put("isFree", isFree + "");
        params.put("isRecommend", isRecommend ? "1" : "0");
        params = addCommonParams(params, online, serverTime, hlsType);

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        List<NameValuePair> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> current = iterator.next();
            // Entries with a null key or value are skipped rather than encoded.
            if (current == null || current.getKey() == null || current.getValue() == null) {
                continue;
            }
            list.add(new BasicNameValuePair(current.getKey().toString(), current.getValue().toString()));
        }
        String playUrl = appendParams(ServerConfig.videoM3u8Url, list);
        XLog.info("JoinPlayUrl", "path : " + playUrl);
        return playUrl;
    }

    private static Map<String, String> addCommonParams(Map<String, String> params, Boolean online, long serverTime, int hlsType) {
        // Called first, while the map holds only the video fields, so bizKeys becomes
        // courseId,nodeId,videoId,isFree,isRecommend.
        params.put("bizKeys", buildBizKeys(params));
        // An hlsType of 2 sends cdnHost, and any other value sends m3u8Host; never both.
        if (hlsType == 2) {
            params.put("cdnHost", AppPreferences.getCurrentCdnSiteDomain());
        } else {
            params.put("m3u8Host", AppPreferences.getCurrentM3u8SiteDomain());
        }

        params.put("app_id", ServerConfig.getInstance().getAppId());
        params.put("sid", AppPreferences.getSid());
        params.put("consumerType", "1002001");
        params.put("time", serverTime + "");
        params.put("encrypt", "true");
        // online must be non-null, because toString is called on it directly.
        params.put("online", online.toString());
        params.put("os_type", DeviceInfo.getDeviceType() + "_" + DeviceInfo.getOsVersion());
        params.put("version", DeviceInfo.getVersionName());
        params.put("playerVersion", "2.8.0");
        params.put("videoType", "3");
        // telOpe is added only on an available non-Wi-Fi connection with the free-data preference
        // set, and hlsOptionsKey then names it as well.
        if (AppUtils.isNetworkAvailable() && !AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            params.put("telOpe", "2");
            params.put("hlsOptionsKey", "playerVersion,videoType,telOpe");
        } else {
            params.put("hlsOptionsKey", "playerVersion,videoType");
        }

        // sign签名
        ArrayList<NameValuePair> nameValuePairs = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getParams(params);
        String sign = NetworkManager.generateSign(BaseApplication.getBaseApplication(), nameValuePairs, ServerConfig.getInstance().getAppSecret());
        params.put("validation", sign);
        return params;
    }

    public static String buildBizKeys(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> current = iterator.next();
            stringBuilder.append(current.getKey()).append(",");
        }
        String rs = stringBuilder.toString();
        // Drops the trailing comma; the map must have at least one entry, or substring(0, -1)
        // throws.
        return rs.substring(0, rs.length() - 1);
    }

    public static String appendParams(String url, List<NameValuePair> nameValuePairs) {
        // Values are form-encoded as UTF-8, so for example the commas in bizKeys become %2C.
        return url + '?' + URLEncodedUtils.format(nameValuePairs, "UTF-8");
    }

    public static long parseTimeParam(String videoUrl) {
        // Falls back to the current clock when the URL has no time parameter or its value is not a
        // valid long; for example "a?x=1&time=1700&y=2" gives 1700.
        long rs = System.currentTimeMillis();
        try {
            Matcher matcher = TIME_PATTERN.matcher(videoUrl);
            if (matcher.find()) {
                rs = Long.valueOf(matcher.group(1));
            }

        } catch (Exception ignored) {
        }
        return rs;
    }

    /**
     * Example: storage "/sd/", source type "v", ids 1, 2 and 3 give "/sd/v/1/2/3/3.m3u8"; the
     * storage path must end with a separator, since none is added before sourceType.
     */
    public static String buildLocalM3u8Path(String storagePath, String sourceType, long cId, long serialId, long videoId) {
        StringBuffer sb = new StringBuffer();
        sb.append(TextUtils.isEmpty(storagePath) ? AppPreferences.getDownloadRootPath() : storagePath)
                .append(sourceType)
                .append(File.separator)
                .append(cId)
                .append(File.separator)
                .append(serialId)
                .append(File.separator)
                .append(videoId)
                .append(File.separator)
                .append(videoId)
                .append(".m3u8");
        return sb.toString();
    }
}
