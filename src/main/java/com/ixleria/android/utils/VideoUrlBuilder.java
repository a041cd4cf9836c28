/*
 * Builds a signed playback URL for an encrypted HLS video. Parameters are gathered in insertion
 * order, turned into name-value pairs by NetworkManager and signed with the app secret. The
 * signature is then appended as validation, and the pairs are URL-encoded onto
 * ServerConfig.videoM3u8Url.
 */
package com.ixleria.android.utils;

import com.ixleria.android.BaseApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class VideoUrlBuilder {

    /**
     * sessionId is sent as time and class_id as accountId; mM3u8UrlType 2 selects the CDN host and
     * any other value selects the m3u8 host; isV must be non-null because toString is called on
     * it.
     */
    public static String buildVideoUrl(long sessionId, long previewId, String videoUrl, long class_id, Boolean isV, long videoId, int mM3u8UrlType) {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("unitId", previewId + "");
        args.put("accountId", class_id + "");
        // bizKeys is derived from unitId and accountId alone, since only those two entries exist
        // at this point.
        String bizKeys = PlayUrlBuilder.buildBizKeys(args);
        args.put("bizKeys", bizKeys);
        if (mM3u8UrlType == 2) {
            args.put("cdnHost", AppPreferences.getCurrentCdnSiteDomain());
        } else {
            args.put("m3u8Host", AppPreferences.getCurrentM3u8SiteDomain());
        }

        args.put("app_id", ServerConfig.getInstance().getAppId());
        args.put("sid", AppPreferences.getSid());
        args.put("url", videoUrl);
        // videoId is sent only when positive; 0 or a negative id leaves the parameter out.
        if (videoId > 0) {
            args.put("videoId", videoId + "");
        }
        args.put("consumerType", "1001001");
        args.put("time", sessionId + "");
        args.put("encrypt", "true");
        args.put("online", isV.toString());
        args.put("os_type", DeviceInfo.getDeviceType() + "_" + DeviceInfo.getOsVersion());
        args.put("version", DeviceInfo.getVersionName());
        args.put("playerVersion", "2.8.0");
        args.put("videoType", "3");
        // 是否需要走免流
        if (AppUtils.isNetworkAvailable() && !AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            args.put("telOpe", "2");
            args.put("hlsOptionsKey", "playerVersion,videoType,telOpe");
        } else {
            args.put("hlsOptionsKey", "playerVersion,videoType");
        }

        List<NameValuePair> mPairs = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getParams(args);
        String validation = NetworkManager.generateSign(BaseApplication.getBaseApplication(), mPairs, ServerConfig.getInstance().getAppSecret());
        // The signature is computed over the pairs before validation is added, so it does not
        // cover itself; the URL is built from mPairs, which gets the same value on the next line.
        args.put("validation", validation);

        mPairs.add(new BasicNameValuePair("validation", args.get("validation")));
        return appendQuery(ServerConfig.videoM3u8Url, mPairs);

    }

    public static String appendQuery(String url, List<NameValuePair> params) {
        // Pairs are form-encoded as UTF-8 and joined to url with a question mark, so url must not
        // already carry a query string.
        return url+"?"+URLEncodedUtils.format(params, "UTF-8");
    }
}
