/*
 * Turns JSON message text into receive beans or single values. Each method parses the text with
 * NBSJSONObjectInstrumentation.init and takes the "data" member, which is an object or, for
 * coupons and likes, an array. Named fields are then copied with the opt getters, so a missing
 * field becomes "", 0, 0L or false rather than an error. A JSONException from parsing, or from a
 * missing or mistyped container, is caught and its stack trace printed. The method then returns
 * its starting value: a bean left empty or partly filled, or the int default. The methods share no
 * state and can be called in any order.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DataParser {
  /**
   * Returns "" both when the text cannot be parsed and when productID is absent, so the result
   * alone cannot tell the two apart.
   */
  public static String parseProductId(String message) {

    String productId = "";
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      productId = data.optString("productID");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return productId;
  }

  /**
   * The failure default here is 0, the same value optInt gives for a missing room_id, so
   * {"data":{}} and {"x":1} both return 0.
   */
  public static int parseRoomId(String message) {

    int roomId = 0;
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      roomId = data.optInt("room_id");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return roomId;
  }


  /**
   * For {"data":[{"couponID":"c1","content":"hi","roundID":3}]} the result holds one item: id c1,
   * content hi, round 3. An element without roundID gets 0, and one without couponID gets "".
   */
  public static CouponData parseCouponData(String message) {

    CouponData couponData = new CouponData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONArray data = jsonObject.getJSONArray("data");
      ArrayList<CouponData.CouponItem> couponItems = new ArrayList<>();
      for (int i = 0; i < data.length(); i++) {
        // getJSONObject throws if an element is not an object, which abandons the whole loop.
        JSONObject couponJson = data.getJSONObject(i);
        CouponData.CouponItem couponItem = new CouponData.CouponItem();
        couponItem.setContent(couponJson.optString("content"));
        couponItem.setCouponId(couponJson.optString("couponID"));
        couponItem.setRoundId(couponJson.optInt("roundID"));
        couponItems.add(couponItem);
      }
      // Set only after the loop finishes, so a failure part way through leaves coupons null
      // instead of a partial list.
      couponData.setCoupons(couponItems);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return couponData;
  }

  /**
   * Scalar fields are copied before mic_anchor is read. A message without a mic_anchor object
   * still returns class_started, candidate, decision_time and current_time, with getMicAnchor()
   * left null.
   */
  public static MicQueueData parseMicQueue(String message) {

    MicQueueData micQueueData = new MicQueueData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      micQueueData.setClassStarted(data.optBoolean("class_started"));
      micQueueData.setCandidate(data.optInt("candidate"));
      micQueueData.setDecisionTime(data.optInt("decision_time"));
      micQueueData.setCurrentTime(data.optInt("current_time"));
      JSONObject micAnchor = data.getJSONObject("mic_anchor");
      MicQueueData.MicAnchor micAnchor1 = new MicQueueData.MicAnchor();
      micAnchor1.setUid(micAnchor.optInt("uid"));
      micAnchor1.setMemberType(micAnchor.optInt("member_type"));
      micAnchor1.setNickName(micAnchor.optString("nick_name"));
      micAnchor1.setApplyTime(micAnchor.optInt("apply_time"));
      micAnchor1.setLiveType(micAnchor.optInt("live_type"));
      micAnchor1.setStreamName(micAnchor.optString("stream_name"));
      micQueueData.setMicAnchor(micAnchor1);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return micQueueData;
  }

  /**
   * Reads the array at data.list rather than data itself. Each element gives content and
   * timestamp, with timestamp 0 when absent. If anything fails, getItems() stays null.
   */
  public static NoticeListData parseNoticeList(String message) {
    NoticeListData noticeListData = new NoticeListData();

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      JSONArray jsonArray = data.getJSONArray("list");
      ArrayList<NoticeListData.NoticeItem> noticeItems = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject item = jsonArray.getJSONObject(i);
        NoticeListData.NoticeItem noticeItem = new NoticeListData.NoticeItem();
        noticeItem.setContent(item.optString("content"));
        noticeItem.setTimestamp(item.optLong("timestamp"));
        noticeItems.add(noticeItem);
      }
      noticeListData.setItems(noticeItems);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return noticeListData;
  }

  /**
   * Code and message come from inside data, so code fields outside data are ignored. Without a
   * data object, code stays 0 and message stays null.
   */
  public static ResultData parseResult(String message) {
    ResultData resultData = new ResultData();

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      resultData.setCode(data.optInt("code"));
      resultData.setMessage(data.optString("message"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return resultData;
  }

  /**
   * Starts at -1, so -1 means the text or its data object could not be read, while a data object
   * lacking class_status yields 0. For example, {"data":{"class_status":2}} gives 2, {"data":{}}
   * gives 0 and {"other":1} gives -1. A message that really carries -1 is indistinguishable from a
   * failure.
   */
  public static int parseClassStatus(String message) {
    int classStart = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      classStart = data.optInt("class_status");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return classStart;
  }

  /**
   * Same pattern as parseClassStatus with the key reason: -1 on failure, 0 when reason is missing.
   */
  public static int parseStopReason(String message) {
    int stopReason = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      stopReason = data.optInt("reason");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return stopReason;

  }

  /**
   * Reads isShow as an int and timestamp as a long, matching the NoticeData field types; a missing
   * content gives "".
   */
  public static NoticeData parseNotice(String message) {
    NoticeData noticeData = new NoticeData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      noticeData.setContent(data.optString("content"));
      noticeData.setIsShow(data.optInt("isShow"));
      noticeData.setTimestamp(data.optLong("timestamp"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return noticeData;

  }

  /**
   * As in parseCouponData, data must be an array here. Each element yields teacher_id, total and
   * new_add_count, and items stays null if any element cannot be read.
   */
  public static LikesData parseLikes(String message) {
    LikesData likesData = new LikesData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      ArrayList<LikesData.LikesItem> likesItems = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject item = jsonArray.getJSONObject(i);
        LikesData.LikesItem likesItem = new LikesData.LikesItem();
        likesItem.setNewAddCount(item.optInt("new_add_count"));
        likesItem.setTeacherId(item.optInt("teacher_id"));
        likesItem.setTotal(item.optInt("total"));
        likesItems.add(likesItem);
      }
      likesData.setItems(likesItems);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return likesData;
  }


  /**
   * Key mode; -1 on failure, 0 when absent.
   */
  public static int parseMode(String message) {
    int mode = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      mode = data.optInt("mode");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return mode;

  }

  /**
   * Copies seven fields from the data object: three strings and four ints. Any absent key gets its
   * opt default while the other fields are still set, so a partly filled message gives a partly
   * filled bean.
   */
  public static RtcConfigData parseRtcConfig(String message) {
    RtcConfigData rtcConfigData = new RtcConfigData();

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      rtcConfigData.setChannelName(data.optString("channel_name"));
      rtcConfigData.setLiveType(data.optInt("live_type"));
      rtcConfigData.setUid(data.optInt("uid"));
      rtcConfigData.setPrivateMapKey(data.optString("private_map_key"));
      rtcConfigData.setUserSig(data.optString("user_sig"));
      rtcConfigData.setAppId(data.optInt("appid"));
      rtcConfigData.setPeerId(data.optInt("peer_id"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return rtcConfigData;
  }

  /**
   * Reads live_type, the same key parseRtcConfig stores in RtcConfigData; -1 on failure, 0 when
   * absent.
   */
  public static int parseLiveType(String message) {
    int liveType = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      liveType = data.optInt("live_type");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return liveType;

  }

  /**
   * Key status; -1 when the text or its data object cannot be read, 0 when the key is missing.
   */
  public static int parseStatus(String message) {
    int status = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      status = data.optInt("status");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return status;

  }

  /**
   * Key uid under data, with the same -1 failure and 0 missing convention.
   */
  public static int parseUid(String message) {
    int status = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      status = data.optInt("uid");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return status;

  }


  /**
   * Key timer, with the same -1 failure and 0 missing convention as the other int parsers.
   */
  public static int parseTimer(String message) {
    int timer = -1;

    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      timer = data.optInt("timer");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return timer;

  }

  /**
   * Reads the media fields directly from data. file_size is kept as a string, total_duration and
   * current_time as longs, and status, width and height as ints.
   */
  public static MediaPlayerStateData parseMediaState(String message) {
    MediaPlayerStateData playerStateData = new MediaPlayerStateData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      playerStateData.setFile_id(data.optString("file_id"));
      playerStateData.setFile_name(data.optString("file_name"));
      playerStateData.setDesc(data.optString("desc"));
      playerStateData.setUrl(data.optString("url"));
      playerStateData.setTotal_duration(data.optLong("total_duration"));
      playerStateData.setCurrent_time(data.optLong("current_time"));
      playerStateData.setStatus(data.optInt("status"));
      playerStateData.setFile_size(data.optString("file_size"));
      playerStateData.setFile_type(data.optString("file_type"));
      playerStateData.setWidth(data.optInt("width"));
      playerStateData.setHeight(data.optInt("height"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return playerStateData;
  }

  /**
   * Uses the same field mapping as parseMediaState, but reads from the nested data.media_info
   * object. When data or media_info is absent or not an object, getJSONObject throws, the
   * exception is caught, and an unfilled bean is returned.
   */
  public static MediaPlayerStateData parseMediaInfoState(String message) {
    MediaPlayerStateData playerStateData = new MediaPlayerStateData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      JSONObject media_info = data.getJSONObject("media_info");
      if (media_info == null) {
        return null;
      }
      playerStateData.setFile_id(media_info.optString("file_id"));
      playerStateData.setFile_name(media_info.optString("file_name"));
      playerStateData.setDesc(media_info.optString("desc"));
      playerStateData.setUrl(media_info.optString("url"));
      playerStateData.setTotal_duration(media_info.optLong("total_duration"));
      playerStateData.setCurrent_time(media_info.optLong("current_time"));
      playerStateData.setStatus(media_info.optInt("status"));
      playerStateData.setFile_size(media_info.optString("file_size"));
      playerStateData.setFile_type(media_info.optString("file_type"));
      playerStateData.setWidth(media_info.optInt("width"));
      playerStateData.setHeight(media_info.optInt("height"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return playerStateData;
  }

  /**
   * Reads url, id and step from data. id goes through optString, so a numeric id arrives in its
   * text form.
   */
  public static ResourceStepData parseResourceStep(String message) {
    ResourceStepData r = new ResourceStepData();
    try {
      JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
      JSONObject data = jsonObject.getJSONObject("data");
      r.setUrl(data.optString("url"));
      r.setId(data.optString("id"));
      r.setStep(data.optInt("step"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return r;
  }
}
