/*
 * Loads the pinned top messages of one room into an SLNoticeView, which can also take notices
 * pushed in later through addNotice. The arguments carry the room id and a playback flag; onCreate
 * reads both, and initView binds the view and sets its sort order from the flag. requestNotices
 * sends a GET to the configured topmsgurl with the room id, and its success callback turns the
 * JSON into NoticeInfo items and adds them one by one. setNetState switches the view's click toast
 * according to connectivity.
 */
package com.dramevel.koo_main.fragment.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_common.sl_noticemodule.NoticeInfo;
import com.dramevel.koo_common.sl_noticemodule.SLNoticeView;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.ErrorListener;
import com.dramevel.koo_core.net.callback.FailureCallback;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SLNoticeFragment extends BaseFragment {
    private SLNoticeView noticeView;
    private List<NoticeInfo> noticeDataModuleList;
    private int roomId;
    /**
     * Becomes true only when a response arrives and false again on error or failure, so it does
     * not block a call made while a request is still pending.
     */
    private boolean isRequest = false;//是否在请求
    /**
     * Read in onCreate and applied in initView; true makes the view sort notices in ascending
     * order.
     */
    private boolean isPlayBack = false;//是否回放

    public static SLNoticeFragment create(int roomId,boolean isPlayBack) {
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putBoolean("isPlayBack",isPlayBack);
        KLog.debug("SLNoticeFragment roomId1:"+roomId);
        SLNoticeFragment fragment = new SLNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the same arguments as create(roomId, false).
     */
    public static SLNoticeFragment create(int roomId) {
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putBoolean("isPlayBack",false);
        KLog.debug("SLNoticeFragment roomId1:"+roomId);
        SLNoticeFragment fragment = new SLNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both values come from create; a fragment built without arguments would throw here
        // because getArguments returns null.
        roomId = arguments.getInt("roomId");
        isPlayBack=arguments.getBoolean("isPlayBack");
        KLog.debug("SLNoticeFragment roomId2:"+roomId);
    }

    @Override
    protected void initView() {
        noticeView = (SLNoticeView) bindViewId(R.id.noticeview);
        // Must come after the binding above, since isPlayBack does nothing while noticeView is
        // null.
        isPlayBack(isPlayBack);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_slnotice;
    }


    @Override
    protected void initData() {
        requestNotices();
    }

    /**
     * Returns null when code is not 0 or when parsing throws, for example on a missing ts, and one
     * bad item drops the whole list. Input {"code":0,"data":[{"msg":"hi","ts":5}]} gives one
     * NoticeInfo with message hi and notifyTime 5L.
     */
    private List<NoticeInfo> convert(String result) {
        try {
            JSONObject object = JSON.parseObject(result);
            int code = object.getInteger("code");
            if (code != 0) return null;

            List<NoticeInfo> noticeDataModuleList = new ArrayList<>();
            JSONArray data = object.getJSONArray("data");
            int size = data.size();

            for (int i = 0; i < size; ++i) {
                JSONObject item = data.getJSONObject(i);
                String msg = item.getString("msg");
                long ts = item.getLong("ts");
                NoticeInfo noticeDataModule = new NoticeInfo();
                noticeDataModule.setMessage(msg);
                noticeDataModule.setNotifyTime(Long.valueOf(ts));
                noticeDataModuleList.add(noticeDataModule);

            }

            return noticeDataModuleList;

        } catch (Exception e) {
            KLog.error(e.getMessage());
        }

        return null;
    }

    public void requestNotices() {
        // Once any response has succeeded this always returns early, even if convert gave null,
        // because isRequest stays true.
        if (isRequest || noticeDataModuleList != null)//是否提交了请求 或者公告不为空终止请求
            return;
        String url = String.valueOf(GK.getConfiguration(ConfigType.topmsgurl.name()));
        // For roomId 42 the logged and requested URL ends in /top-msg?room_id=42.
        KLog.debug("requestNotices : " + url + "/top-msg?room_id=" + roomId);
        NetRequest.builder()
                .url(url + "/top-msg?room_id=" + roomId)
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        KLog.debug("notice : " + response);
                        isRequest = true;
                        // Keeps a second response from replacing a list that is already shown.
                        if (noticeDataModuleList != null) return;
                        noticeDataModuleList = convert(response);
                        if (noticeDataModuleList == null) return;

                        for (NoticeInfo module : noticeDataModuleList) {
                            noticeView.addNotice(module);
                        }
                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Clearing the flag lets the next requestNotices call retry.
                        isRequest = false;
                    }
                })
                .failureCallback(new FailureCallback() {
                    @Override
                    public void onFailure() {
                        isRequest = false;
                    }
                })
                .build()
                .get();
    }

    /**
     * Adds one pushed notice straight to the view without touching noticeDataModuleList;
     * noticeView is used directly, so initView must have run first.
     */
    public void addNotice(NoticeInfo noticeInfo) {

        noticeView.addNotice(noticeInfo);
    }

    public void setNetState(boolean isOnLine){
        if (noticeView!=null){
            // The click toast is turned on while offline and off while online; for example,
            // isOnLine false passes true.
            noticeView.setShowToastOnClick(!isOnLine);
        }
    }
    /**
     * Maps the playback flag to the view's ascending order, so live rooms created with false keep
     * the opposite order.
     */
    private void isPlayBack(boolean isPlayBack){
        if (noticeView!=null){
            noticeView.setAscending(isPlayBack);
        }
    }

}
