/*
 * Replays chat messages in step with video playback for the room id passed to create. Each call to
 * updateTimeView with the playback second maps it to a minute bucket, requests that bucket once
 * from the provider's /replay/chat endpoint, and shows the cached messages whose chat_second
 * equals the current second, forwarding each one to the optional OnDanMuEvent listener. The timer
 * path and the network callbacks share two maps: one records which buckets are queued or loaded,
 * and the other groups parsed messages by second. The other public methods pass state on to the
 * SLChatShowView and do nothing before initView has bound it.
 */
package com.dramevel.koo_main.fragment.sale.chat;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_core.f.timer.TimerListener;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.ErrorListener;
import com.dramevel.koo_core.net.callback.FailureCallback;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.fragment.BaseFragment;
import com.dramevel.koo_main.inter.OnDanMuEvent;
import com.dramevel.salelivechat.ui.SLChatShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements TimerListener {
    private SLChatShowView imChatShowView;
    private int roomId;
    /**
     * Stores the room id under "id", and onCreate reads it back from there, so instances must come
     * from this method.
     */
    public static ChatFragment create(int chatid){
        Bundle bundle = new Bundle();
        bundle.putInt("id",chatid);
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    private OnDanMuEvent onDanMuEvent;
    public void setOnDanMuEvent(OnDanMuEvent onDanMuEvent){
        this.onDanMuEvent = onDanMuEvent;
    }

    /**
     * Parsed messages keyed by their chat_second, so playback second 125 finds the messages
     * stamped 125.
     */
    private Map<Integer,List<ChatWebModle>> chatRequestList;
    /**
     * Minute buckets that are already queued or loaded; the key and the value are both the bucket
     * number.
     */
    private Map<Integer,Integer> alreadyRquestChatDic;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getInt("id");
        chatRequestList = new HashMap<>();
        alreadyRquestChatDic = new HashMap<>();
    }

    private void initDatas(){
        // Recreates the maps if updateTimeView runs while they are still null, for example before
        // onCreate.
        if(alreadyRquestChatDic == null){
            alreadyRquestChatDic = new HashMap<>();
        }
        if(chatRequestList == null){
            chatRequestList = new HashMap<>();
        }
    }

    /**
     *直播时间变化--视频播放变化
     */
    public void updateTimeView(int sec) {
        // sec/60 is already integer division, so sec 125 gives bucket 2 and sec 59 gives bucket 0.
        int chatSec = (int) Math.floor(sec/60);
        KLog.debug("for test chat updateTimeView"+sec);
        initDatas();
        //拉取
        if(!alreadyRquestChatDic.containsKey(chatSec)) {
            // Messages in a bucket that has not been requested cannot be shown on this tick; they
            // appear on later ticks once the response is parsed.
            loadData(chatSec);
        }else {
            // The lookup uses the exact second, not the bucket, so only seconds the caller
            // actually passes show their messages.
            if(chatRequestList.containsKey(sec)) {
                List<ChatWebModle> modles = chatRequestList.get(sec);
                Iterator iterator = modles.iterator();
                while (iterator.hasNext()) {
                    ChatWebModle chat = (ChatWebModle) iterator.next();
                    imChatShowView.loadMessage(chat);
                    imChatShowView.setVisibility(View.VISIBLE);
                    if (onDanMuEvent != null) {
                        onDanMuEvent.onChatShow(chat);
                    }
                }
            }
        }

        // Always prefetches the next bucket, for example bucket 3 at sec 125, so its messages are
        // cached before playback crosses the minute; loadData skips it if it is already queued.
        chatSec+=1;
        loadData(chatSec);
    }


    private void loadData(int sec){
        //包括加到请求队列中了，所以包括等待中和加载中
        if(alreadyRquestChatDic.containsKey(sec)){
            return;
        }
        KLog.debug("for test chat loadData"+sec);
        final int timeInt = sec;
        // The bucket is marked before the request starts, so ticks that arrive while the request
        // is in flight do not send a duplicate.
        alreadyRquestChatDic.put(sec,sec);
        NetRequest.builder().url(GK.getConfiguration(ConfigType.providerurl.name())+"/replay/chat")
                 .params("roomid",roomId)
                 .params("time_pos",sec).successListener(new SuccessListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try{
                    jsonObject = JSON.parseObject(response);
                }catch (Exception e){
                    // An unparseable body ends handling while the bucket stays marked, so that
                    // bucket is not requested again.
                    return;
                }

                int code = jsonObject.getInteger("code");
                if(code == 0){
                    JSONArray msgArr = jsonObject.getJSONArray("data");
                    if(msgArr == null ||msgArr.equals("")){
                        return;
                    }

                    // Each entry becomes a ChatWebModle with account type, source and time all
                    // fixed at 0, and is stored under its chat_second.
                    int length = msgArr.size();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = msgArr.getJSONObject(i);

                        String chat = obj.getString("chat");
                        int type = obj.getInteger("type");

                        String name = obj.getString("name");

                        Integer chatSec = obj.getInteger("chat_second");
                        String msgTime = obj.getString("chat_time");

                        ChatWebModle chatWebModle  = new ChatWebModle();
                        chatWebModle.setAccountType(0);
                        chatWebModle.setMsg(chat);
                        chatWebModle.setMsgSource(0);
                        chatWebModle.setName(name);
                        chatWebModle.setTime((long)0);
                        chatWebModle.setType(type);

                        // Appends to the existing list for that second or starts a new one, so
                        // several messages in the same second are shown together.
                        if(chatRequestList.containsKey(chatSec)){
                            List<ChatWebModle> modles = chatRequestList.get(chatSec);
                            if(modles == null){
                                modles = new ArrayList<>();
                            }
                            modles.add(chatWebModle);
                        }else{
                            List<ChatWebModle> modles = new ArrayList<>();
                            modles.add(chatWebModle);
                            chatRequestList.put(chatSec,modles);
                        }

                    }

                }else{
                    // A non-zero code shows the server's desc text in a toast; the bucket stays
                    // marked and is not retried.
                    String desc = jsonObject.getString("desc");
                    ToastUtil.showToast(getContext(),desc);
                }

            }
        }).errorListener(new ErrorListener() {
            @Override
            public void onError(int code, String msg) {
                KLog.debug("for test chat onError"+msg);
                // Unmarking the bucket lets the next updateTimeView tick request it again.
                alreadyRquestChatDic.remove(timeInt);
            }
        }).failureCallback(new FailureCallback() {
            @Override
            public void onFailure() {
                KLog.debug("for test chat onFailure");
                // Releases the bucket in the same way as onError, so a later tick retries it.
                alreadyRquestChatDic.remove(timeInt);
            }
        }).build().get();
    }

    @Override
    protected void initView() {
        imChatShowView = (SLChatShowView) bindViewId(R.id.salechatshowview);
        try{
            // Chat media is cached under a vod folder in the app's external cache dir, or under
            // the external storage root when that dir is null; any exception leaves the view
            // without a path.
            String mediaPath="";
            if(getContext().getExternalCacheDir()!=null){
                mediaPath = getContext().getExternalCacheDir().getPath()+"/vod";
            }else{
                mediaPath = Environment.getExternalStorageDirectory().getPath()+"/vod";
            }
            KLog.debug("cachePath;"+mediaPath);
            imChatShowView.setMediaPlayPath(mediaPath);
        }catch (Exception e){}
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_salechat;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onTimer() {

    }

    /**
     * 停止播放语音
     */
    public void stopAudio(){
        // Does this by clearing the view's messages, and does nothing before initView.
        if(imChatShowView!=null){
            imChatShowView.clearMessages();
        }
    }

    public void setNetEnable(boolean netEnable){
        if(imChatShowView!=null){
            imChatShowView.setNetState(netEnable);
        }
    }

    public void updateView(){
        if(imChatShowView!=null){
            imChatShowView.scrollToBottomWhenIdle();
        }
    }
}
