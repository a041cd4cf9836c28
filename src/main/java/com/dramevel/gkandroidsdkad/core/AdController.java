/*
 * Routes server packets from a WebSocket connection to the ad view manager and the app's
 * ClassEventListener, and sends requests back as numbered packets with JSON bodies. Incoming text
 * is first classified by MessageParser.parsePackType. An if/else chain then picks a parser and a
 * listener method for that type, and types with no branch are dropped. Ad packets drive
 * AdViewManager; coupon, class, mic-link, timer, exam and media packets go to the listener. Each
 * request method puts its values in a map, serialises them with org.json and passes the text to
 * connection.sendPacket with a fixed type code.
 */
package com.dramevel.gkandroidsdkad.core;

import android.content.Context;
import android.text.TextUtils;

import com.dramevel.gkandroidsdkad.listener.AdClickListener;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.listener.ClassEventListener;
import com.dramevel.gkandroidsdkad.bean.ReceiveAdBean;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.CouponData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.DataParser;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.LikesData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MediaPlayerStateData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MicQueueData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeListData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.ResourceStepData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.ResultData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.RtcConfigData;
import com.dramevel.gkandroidsdkad.utils.MessageParser;
import com.dramevel.gkandroidsdkad.websocket.WebSocketManager;
import com.dramevel.koo_core.e.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdController {

    /**
     * Created by a field initializer, so it exists before the constructor passes it to
     * WebSocketManager. Its methods read adManager, callback and context, which the constructor
     * assigns.
     */
    WebSocketManager.WebSocketCallback listener = new WebSocketManager.WebSocketCallback() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onMessage(String text) {
            // Every branch below keys off this one code; the chosen branch then parses the same
            // text again with its own parser.
            int type=MessageParser.parsePackType(text);
            // 广告
            if (type == 2002) {
                // Types 2002 and 2008 both clear the user-cancel flag and show the ad. They differ
                // only in isPush: the view calls showAd for 2002 and hideAd for 2008 once the
                // image has been measured.
                ReceiveAdBean data = MessageParser.parseReceiveAd(text);
                adManager.resetUserCancel(false);
                adManager.showAd(data, true);
            } else if (type == 2008) {
                ReceiveAdBean data = MessageParser.parseReceiveAd(text);
                adManager.resetUserCancel(false);
                adManager.showAd(data, false);
            } else if (type == 2005) {
                // Type 2005 closes the current ad through the view's closeAd.
                adManager.stopAd();
            }
            else if (type == 2007) {
                // A successful connection is reported when this packet arrives, not in onOpen,
                // which does nothing.
                if (callback != null) {
                    callback.onConnectSuccess();
                }
            }

            else if(type==3008){
                // A toast is shown only when the packet's data type is not "10000". getData() and
                // getType() must be non-null here, because equals is called on the result.
                ReceiveAdBean data=MessageParser.parseReceiveAd(text);
                if(!data.getData().getType().equals("10000")) {
                    ToastUtil.showCenterToast(context, "");
                }
            }

            // 优惠券
            if (type == 6002) {
                // The if around this line starts a second, independent chain, so each message is
                // tested against both chains. No type code appears in both, so at most one branch
                // runs.
                CouponData data = DataParser.parseCouponData(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onCouponReceive(data);
                    }
                }
            }

            else if (type == 6004) {
                // Coupon claim results carry a code and a message; a null parse is skipped without
                // any callback.
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onGetCouponResponse(data.getCode(), data.getMessage());
                    }
                }
            }

            // 上课
            else if (type == 6008) {
                // TextUtils.isEmpty covers null too, so onClassReceive only ever gets a non-empty
                // product id.
                String productId = DataParser.parseProductId(text);
                if (!TextUtils.isEmpty(productId)) {
                    if (callback != null) {
                        callback.onClassReceive(productId);
                    }
                }
            }

            else if (type == 6010) {
                NoticeListData data = DataParser.parseNoticeList(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onGetNoticeResponse(data);
                    }
                }
            }

            else if (type == 6030) {
                // A room id of 0 counts as absent, and then no callback fires.
                int roomId = DataParser.parseRoomId(text);
                if (!(roomId == 0)) {
                    if (callback != null) {
                        callback.onClassStartReceive(roomId);
                    }
                }
            }

            else if (type == 6016) {
                MicQueueData data = DataParser.parseMicQueue(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onMicInfoReceive(data);
                    }
                }
            }

            else if (type == 6030) {
                int status = DataParser.parseClassStatus(text);

                    if (callback != null) {
                        callback.onClassStateChange(status);
                    }

                }

            else if(type==6017){
                // The stop reason is forwarded as parsed, with no range check.
                int resource=DataParser.parseStopReason(text);
                if (callback!=null){
                    callback.onPullStreamStopReason(resource);
                }
            }

            //接收公告信息
            else if (type == 6013) {
                // The notice goes to the listener only when parseNotice returns an object.
                NoticeData data = DataParser.parseNotice(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onReceiveNoticeData(data);
                    }
                }
            }

            //点赞信息
            else if (type == 6032) {
                // Like-request results follow the same pattern as the other ResultData branches:
                // code and message are forwarded only when the parse is non-null.
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onClickLikesResponse(data.getCode(), data.getMessage());
                    }
                }
            }

            //点赞信息
            else if (type == 6033) {
                // Like counts or details arrive as LikesData and are forwarded only when non-null.
                LikesData data = DataParser.parseLikes(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onLikesReceiveData(data);
                    }
                }
            }


            // 连麦类
            else if (type == 7002) {
                // Unlike the object-valued branches, the int-valued packets (7002, 7014, 7022,
                // 7023, 7011, 7018, 7029) pass whatever the parser returns, including 0, straight
                // to the listener.
                int liveType = DataParser.parseMode(text);

                    if (callback != null) {
                        callback.onLianMaiReceiveType(liveType);
                    }

                }

            else if (type == 7014) {
                // 7014 uses parseLiveType, while 7002 uses parseMode; both deliver a single int.
                int liveType = DataParser.parseLiveType(text);

                    if (callback != null) {
                        callback.onLianMaiReceiveNotice(liveType);
                    }

                }

            else if (type == 7019) {
                // The RTC configuration is handed over only when it parsed to a non-null object.
                RtcConfigData data = DataParser.parseRtcConfig(text);

                    if (callback != null && data != null) {
                        callback.onLianMaiSuccess(data);
                    }

                }

            else if (type == 7004) {
                // The ResultData replies 7004, 7006, 7021, 7016 and 7025 each call their own
                // listener method with code and message, and only when parseResult returns
                // non-null.
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onLianMaiResponse(data.getCode(), data.getMessage());
                    }
                }
            }


            else if (type == 7006) {
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onLianMaiCancelResponse(data.getCode(), data.getMessage());
                    }
                }
            }

            else if (type == 7021) {
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onLianMaiEndResponse(data.getCode(), data.getMessage());
                    }
                }
            }

            else if (type == 7022) {
                // 7022, 7011, 7018 and 7029 all read a uid with parseUid and differ only in the
                // listener method they call.
                int uid = DataParser.parseUid(text);

                if (callback != null) {
                    callback.onLianMaiEndNotice(uid);
                }

            }

            else if (type == 7016) {
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onLianMaiFeedbackResponse(data.getCode(), data.getMessage());
                    }
                }
            }

            else if (type == 7023) {
                // The status int is forwarded with no check on its value.
                int status = DataParser.parseStatus(text);

                if (callback != null) {
                    callback.onLianMaiStatusChange(status);
                }

            }

            else if (type == 7011) {
                int uid = DataParser.parseUid(text);

                if (callback != null) {
                    callback.onLianMaiNowUid(uid);
                }

            }

            else if (type == 7025) {
                ResultData data = DataParser.parseResult(text);
                if (data != null) {
                    if (callback != null) {
                        callback.onLianMaiFeedOkResponse(data.getCode(), data.getMessage());
                    }
                }
            }

            else if (type == 7018) {
                int uid = DataParser.parseUid(text);

                if (callback != null) {
                    callback.onLianMaiNetBreak(uid);
                }
            }

            else if (type == 7029) {
                int uid = DataParser.parseUid(text);

                if (callback != null) {
                    callback.onLianMaiTeacherCancleNotice(uid);
                }
            }

            //定时器类
            else if (type == 7033) {
                // 7033 and 7036 share parseTimer; the timer id goes to onTimerStart or onTimeStop
                // respectively.
                int timerId = DataParser.parseTimer(text);

                if (callback != null) {
                    callback.onTimerStart(timerId);
                }

            }

            else if (type == 7036) {
                int timerId = DataParser.parseTimer(text);

                if (callback != null) {
                    callback.onTimeStop(timerId);
                }

            }



            //互动类
            else if (type == 9000) {
                // This branch has no null check on data, so the listener may receive null here,
                // unlike 9017 and 9019.
                MediaPlayerStateData data = DataParser.parseMediaState(text);

                    if (callback != null) {
                        callback.onMediaPlayState(data);
                    }

                }


            else if(type==9017){
                // 9017 and 9019 use the same parser and differ only in the listener method
                // invoked.
                MediaPlayerStateData data=DataParser.parseMediaInfoState(text);

                    if (callback!=null&&data!=null){
                        callback.onMediaPlayStateRequestRs(data);
                    }

                }

            else if(type==9019){
                MediaPlayerStateData data=DataParser.parseMediaInfoState(text);

                if (callback!=null&&data!=null){
                    callback.onMediaPlayStateTimeRequestRs(data);
                }

            }


            else if (type == 2105) {
                // The exam branches 2105, 2108, 2111, 2114 and 2117 all parse a ResourceStepData
                // and pass its url and id; only 2114 also passes the step.
                ResourceStepData data = DataParser.parseResourceStep(text);

                    if (callback!= null && data != null) {
                        callback.onExamShow(data.getUrl(), data.getId() );
                    }

                }

            else if (type == 2108) {
                ResourceStepData data = DataParser.parseResourceStep(text);

                    if (callback != null && data != null) {
                        callback.onExamStop(data.getUrl(), data.getId() );
                    }

                }

            else if (type == 2111) {
                ResourceStepData data = DataParser.parseResourceStep(text);

                if (callback != null && data != null) {
                    callback.onExamShowResults(data.getUrl(), data.getId() );
                }

            }

            else if (type == 2114) {
                ResourceStepData data = DataParser.parseResourceStep(text);

                if (callback != null && data != null) {
                    callback.onExamShowExplain(data.getUrl(), data.getId(), data.getStep() );
                }

            }

            else if (type == 2117) {
                ResourceStepData data = DataParser.parseResourceStep(text);

                if (callback != null && data != null) {
                    callback.onExamCloseExplain(data.getUrl(), data.getId() );
                }

            }


            //请求评价
            else if(type==6043){
                // 6043 and 2011 carry no parsed payload; the type code alone triggers the
                // callback.
                if(callback!=null){
                    callback.onShowEvalute();
                }
            }

            //显示二维码
            else if(type==2011){
                if(callback!=null){
                    callback.onQrCodeShow();
                }
            }
        }

        @Override
        public void onFailure() {
            // A connection failure is reported to the app as a disconnect; nothing here tries to
            // reconnect.
            if(callback!=null) callback.onDisConnect();
        }
    };
    /**
     * Context and callback are copied out of the builder once, so later changes to the builder do
     * not reach this controller.
     */
    private Context context;
    private AdViewManager adManager;
    private WebSocketManager connection;
    private ClassEventListener callback;

    /**
     * Both managers are built from the same builder, and the socket manager receives the listener
     * field, which is already initialised at this point.
     */
    public AdController(AdBuilder builder) {
        context=builder.context;
        callback=builder.callback;

        this.adManager = new AdViewManager(builder);
        this.connection = new WebSocketManager(builder,listener);
    }

    /**
     * Connecting starts by asking the socket manager to fetch the server list rather than opening
     * a socket directly.
     */
    public void connect() {
        if (connection != null) {
            connection.fetchServers();
        }
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * release only calls pauseAd, which asks the view to hideIfLarge; the socket stays open until
     * disconnect is called.
     */
    public void release() {
        adManager.pauseAd();
    }

    public void destroyView() {
        if (adManager != null) {
            adManager.destroy();
        }
    }


    /**
     * Forwards to AdViewManager.setAdVisible, which passes the flag to the view's
     * setRealClickListener.
     */
    public void setNetState(boolean netState) {
        adManager.setAdVisible(netState);
    }

    public void setAdShowStateListener(AdShowStateListener adShowStateListener) {
        adManager.setAdShowStateListener(adShowStateListener);
    }

    /**
     * Forwards to AdViewManager.setNetState, which passes the flag to the view's setNetState when
     * the view exists.
     */
    public void setAdVisible(boolean isVisible) {
        if (adManager != null) {
            adManager.setNetState(isVisible);
        }
    }

    public void setPortrait(boolean portrait) {
        this.adManager.setPortrait(portrait);
    }

    /**
     * Example: requestCoupon("abc", 3) sends packet 6003 with the body
     * {"couponID":"abc","roundID":3}; key order in the text may vary because the map is a HashMap.
     */
    public void requestCoupon(String couponId, int roundId) {
        Map<String, Object> request = new HashMap<>();
        request.put("couponID", couponId);
        request.put("roundID", roundId);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(6003, json);
    }

    /**
     * The room id goes out as a JSON number under room_id.
     */
    public void requestRoomInfo(int roomId) {
        Map<String, Object> request = new HashMap<>();
        request.put("room_id", roomId);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(6009, json);
    }

    /**
     * Unlike requestRoomInfo, room_id is sent here as a string and takes no argument.
     */
    public void requestRoomLeave() {
        Map<String, Object> request = new HashMap<>();
        request.put("room_id", "");

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(6031, json);
    }

    /**
     * os_type is fixed at 3 for every join request, and proxyId, a long, is written as a JSON
     * number.
     */
    public void requestJoinLive(int live, long proxyId, String nickName) {
        Map<String, Object> request = new HashMap<>();
        request.put("live_type", live);
        request.put("proxy_id", proxyId);
        request.put("nick_name", nickName);
        request.put("os_type", 3);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(7003, json);
    }

    /**
     * The three uid requests build the same body {"uid": n} and differ only in packet type: 7024,
     * 7005 or 7020.
     */
    public void requestLianMaiAccept(int uid) {
        Map<String, Object> request = new HashMap<>();
        request.put("uid", uid);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(7024, json);
    }

    public void requestLianMaiCancel(int uid) {
        Map<String, Object> request = new HashMap<>();
        request.put("uid", uid);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(7005, json);
    }

    public void requestLianMaiStop(int uid) {
        Map<String, Object> request = new HashMap<>();
        request.put("uid", uid);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(7020, json);
    }

    /**
     * The uid argument is sent under the key result, not uid, next to nick_name.
     */
    public void sendLianMaiResult(int uid,String firstName) {
        Map<String, Object> request = new HashMap<>();
        request.put("result", uid);
        request.put("nick_name", firstName);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(7015, json);
    }

    /**
     * The two play-state requests send the same room_id body and differ only in packet type, 9016
     * versus 9018.
     */
    public void requestPlayState(int roomId){
        Map<String, Object> request = new HashMap<>();
        request.put("room_id", roomId);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(9016, json);
    }

    public void requestPlayStateTime(int roomId){
        Map<String, Object> request = new HashMap<>();
        request.put("room_id", roomId);

        JSONObject jsonObject = new JSONObject(request);
        String json = jsonObject.toString();

        connection.sendPacket(9018, json);
    }

    /**
     * The click listener is handed to AdViewManager, which forwards it to the ad view.
     */
    public void setOnStuClickAdListener(AdClickListener adClickListener){
        adManager.setOnStuClickAdListener(adClickListener);
    }




}
