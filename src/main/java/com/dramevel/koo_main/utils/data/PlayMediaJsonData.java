/*
 * Parses a JSON string into a PlayBackMediaPlayModule that holds a map of media resources by id
 * and an ordered list of playback actions. The string is parsed through
 * NBSJSONObjectInstrumentation.init, and PlayeMediaDataUtil later consumes the result.
 */
package com.dramevel.koo_main.utils.data;

import com.dramevel.koo_main.module.PlayBackMediaPlayModule;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PlayMediaJsonData {

	/**
	 * 由JSON字符串构造播放数据对象，解析失败返回null
	 *
	 * @return
	 */
	public static PlayBackMediaPlayModule getPlayBackMediaPlayData(String jsonDataString) {
		PlayBackMediaPlayModule data = new PlayBackMediaPlayModule();
		HashMap<String, PlayBackMediaPlayModule.MediaResourceBean> mediaResourceBean = new HashMap<String, PlayBackMediaPlayModule.MediaResourceBean>();
		List<PlayBackMediaPlayModule.PlayMediaBean> playMediaBeans = new ArrayList<PlayBackMediaPlayModule.PlayMediaBean>();
		// Any JSONException returns null, including a missing "media_resource" or "play_media"
		// array. Fields inside each element are optional and default to 0 or the empty string
		// through optInt and optString.
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonDataString);
			JSONArray jsonArray = jsonObject.getJSONArray("media_resource");
			for (int i = 0; i < jsonArray.length(); i++) {
				PlayBackMediaPlayModule.MediaResourceBean bean = new PlayBackMediaPlayModule.MediaResourceBean();
				JSONObject resourceObject = (JSONObject) jsonArray.get(i);
				bean.setDuration(resourceObject.optInt("duration"));
				bean.setFilename(resourceObject.optString("filename"));
				bean.setUrl(resourceObject.optString("url"));
				bean.setWidth(resourceObject.optInt("width"));
				bean.setHeight(resourceObject.optInt("height"));
				// Resources are keyed by their "id". A repeated id overwrites the earlier
				// resource, and a missing id gives the empty-string key.
				mediaResourceBean.put(resourceObject.optString("id"), bean);
			}
			data.setMedia_resource(mediaResourceBean);
			JSONArray playMediaJsonArray = jsonObject.getJSONArray("play_media");
			for (int j = 0; j < playMediaJsonArray.length(); j++) {
				PlayBackMediaPlayModule.PlayMediaBean playBean = new PlayBackMediaPlayModule.PlayMediaBean();
				JSONObject resourceObject = (JSONObject) playMediaJsonArray.get(j);
				playBean.setId(resourceObject.optString("id"));
				playBean.setSeek(resourceObject.optInt("seek"));
				playBean.setStop(resourceObject.optInt("stop"));
				// The JSON "action" is stored as the bean's type, which PlayeMediaDataUtil
				// compares with "play".
				playBean.setType(resourceObject.optString("action"));
				playBean.setTime(resourceObject.optInt("time"));
				// The list keeps the JSON order, and PlayeMediaDataUtil uses each position as the
				// action's index.
				playMediaBeans.add(playBean);
			}
			data.setPlay_media(playMediaBeans);
		} catch (JSONException e) {
			return null;
		}
		return data;

	}
}
