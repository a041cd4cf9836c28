/*
 * Shows the recorded chat of a replay room in step with playback time. Each playback second passed
 * to updateTimeView is mapped to a one-minute bucket. The first time a bucket is seen it is only
 * requested. Later seconds show any stored messages whose chat_second equals that second. loadData
 * fetches one bucket from the /replay/chat endpoint and files each message under its chat_second.
 * It marks the bucket as requested before sending, and removes the mark on error or failure so the
 * bucket is fetched again. Callbacks and updates share the two maps, and the room id comes from
 * the arguments set in create.
 */
package com.dramevel.koo_main.fragment.chat;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.widget.ImChatShowView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹幕区fragment
 */

public class ChatFragment extends BaseFragment implements TimerListener {

    private int roomId;
    private ImChatShowView imChatShowView;
    private RelativeLayout layoutBackNoChat;
    //已经请求回来的聊天数据
    private Map<Integer, List<ChatWebModle>> chatRequestList;
    /**
     * Minute buckets that have been requested or are in flight; only the presence of a key
     * matters, and key and value are the same number.
     */
    private Map<Integer, Integer> alreadyRquestChatDic;
    /**
     * Optional listener told about each message as it is shown.
     */
    private OnDanMuEvent onDanMuEvent;

    /**
     * The room id is kept in the arguments bundle, so it survives when the system re-creates the
     * fragment.
     */
    public static ChatFragment create(int roomId) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDanMuEvent(OnDanMuEvent onDanMuEvent) {
        this.onDanMuEvent = onDanMuEvent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to have been built through create; otherwise getArguments returns
        // null.
        roomId = getArguments().getInt("id");
        chatRequestList = new HashMap<>();
        alreadyRquestChatDic = new HashMap<>();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onTimer() {

    }

    /**
     * Re-creates either map if it is null, so updateTimeView can run even when onCreate has not
     * set them up.
     */
    private void initDatas() {
        if (alreadyRquestChatDic == null) {
            alreadyRquestChatDic = new HashMap<>();
        }
        if (chatRequestList == null) {
            chatRequestList = new HashMap<>();
        }
    }

    /**
     * 定时器更新消息显示
     *
     * @param time
     */
    public void updateTimeView(int time) {

        // Integer division already drops the remainder, so second 125 gives bucket 2.
        int timePos = (int) Math.floor(time / 60);
        KLog.debug("for test chat updateTimeView" + time);
        initDatas();
        // If the bucket has not been requested yet, this call only starts the request. Its
        // messages appear on later calls once the response is stored.
        if (!alreadyRquestChatDic.containsKey(timePos)) {
            loadData(timePos);
        } else {
            // Looked up by exact second, so a message shows only if updateTimeView is called with
            // that same second.
            if (chatRequestList.containsKey(time)) {
                List<ChatWebModle> modleList = chatRequestList.get(time);
                for (ChatWebModle chatWebModle : modleList) {
                    imChatShowView.loadWebMessage(chatWebModle);
                    imChatShowView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(imChatShowView, View.VISIBLE);
                    if (onDanMuEvent != null) {
                        onDanMuEvent.onChatShow(chatWebModle);
                    }
                    // Hides the "no chat" placeholder as soon as any message is shown.
                    layoutBackNoChat.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(layoutBackNoChat, View.GONE);
                }
            }
        }
        //判断是否需要请求下一分钟的数据
        timePos++;
        // Prefetches the next minute on every call. loadData returns at once when that bucket is
        // already marked, so repeated calls cost one map lookup.
        loadData(timePos);
    }

    /**
     * 加载聊天数据
     */
    private void loadData(final int timePos) {
        if (alreadyRquestChatDic.containsKey(timePos)) {
            return;
        }
        KLog.debug("for test chat loadData" + timePos);
        final Integer timeInt = timePos;
        // Marked before the request is sent, so calls made while it is in flight do not send it
        // again.
        alreadyRquestChatDic.put(timeInt, timePos);
        NetRequest.builder()
                .url(GK.getConfiguration(ConfigType.providerurl.name()) + "/replay/chat")
                .params("roomid", roomId)
                .params("time_pos", timePos)
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        KLog.debug("for test chat onSuccess" + response);
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = JSON.parseObject(response);
                        } catch (Exception e) {
                            // A response that is not JSON is dropped, and the bucket stays marked,
                            // so it is not requested again.
                            return;
                        }
                        int code = jsonObj.getInteger("code");
                        if (code == 0) {
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            if (jsonArray == null || jsonArray.equals("")) {
                                return;
                            }
                            for (int i = 0, j = jsonArray.size(); i < j; i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String msg = obj.getString("chat");
                                int type = obj.getInteger("type");
                                String name = obj.getString("name");
                                // chat_second is the key that updateTimeView matches against the
                                // current playback second.
                                Integer chatTime = obj.getInteger("chat_second");
                                obj.getString("chat_time");
                                ChatWebModle modle = new ChatWebModle();
                                // Replayed messages get fixed account type, source and time
                                // values; only the text, name and type come from the response.
                                modle.setAccountType(0);
                                modle.setMsg(msg);
                                modle.setMsgSource(0);
                                modle.setName(name);
                                modle.setTime(0L);
                                modle.setType(type);
                                // Messages that share a second are added to the list already
                                // stored for that second.
                                if (chatRequestList.containsKey(chatTime)) {
                                    List<ChatWebModle> chatArr = chatRequestList.get(chatTime);
                                    if (chatArr == null) {
                                        chatArr = new ArrayList<>();
                                    }
                                    chatArr.add(modle);
                                } else {
                                    List<ChatWebModle> chatArr = new ArrayList<>();
                                    chatArr.add(modle);
                                    chatRequestList.put(chatTime, chatArr);
                                }
                            }
                        } else {
                            // A non-zero code shows the server's desc text as a toast. The bucket
                            // stays marked, so it is not retried.
                            String desc = jsonObj.getString("desc");
                            ToastUtil.showToast(getContext(), desc);
                        }
                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        KLog.debug("for test chat onError" + msg);
                        // Removing the mark lets a later updateTimeView or prefetch request this
                        // bucket again.
                        alreadyRquestChatDic.remove(timeInt);
                    }
                })
                .failureCallback(new FailureCallback() {
                    @Override
                    public void onFailure() {
                        KLog.debug("for test chat onFailure");
                        alreadyRquestChatDic.remove(timeInt);
                    }
                })
                .build()
                .get();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // The chat view starts hidden and the placeholder shown, until updateTimeView shows the
        // first message.
        imChatShowView = bindViewId(R.id.chatshowview);
        imChatShowView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(imChatShowView, View.INVISIBLE);
        layoutBackNoChat = bindViewId(R.id.layoutBackNoChat);
        layoutBackNoChat.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(layoutBackNoChat, View.VISIBLE);
        imChatShowView.setInteractive(true);
        try {
            String cachePath;
            // Media files go under "vod" in the app's external cache directory, or under external
            // storage when that directory is missing. Any exception is swallowed, leaving the
            // media path unset.
            if (getContext().getExternalCacheDir() != null) {
                cachePath = getContext().getExternalCacheDir().getPath() + "/vod";
            } else {
                cachePath = Environment.getExternalStorageDirectory().getPath() + "/vod";
            }
            KLog.debug("cachePath;" + cachePath);
            imChatShowView.setMediaPlayPath(cachePath);
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    /**
     * Clears the messages in the chat view; does nothing before initView has run.
     */
    public void stopAudio() {
        if (imChatShowView != null) {
            imChatShowView.clearMessages();
        }
    }

    public void setNetEnable(boolean isEnable) {
        if (imChatShowView != null) {
            imChatShowView.setNetState(isEnable);
        }
    }

    /**
     * Stops the chat view's audio; does nothing before initView has run.
     */
    public void updateView() {
        if (imChatShowView != null) {
            imChatShowView.stopAudio();
        }
    }

    /**
     * Dismisses the chat view's record popup, if the view exists.
     */
    public void closeDialog() {
        if (imChatShowView != null) {
            imChatShowView.dismissRecordPopup();
        }
    }
}
