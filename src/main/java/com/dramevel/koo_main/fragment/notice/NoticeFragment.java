/*
 * Loads the pinned top messages of one room and shows them in a NoticeView. The room id is read
 * from the arguments in onCreate; initData calls requestNotices, which sends a GET to the
 * configured topmsgurl plus /top-msg?room_id=, and the success callback parses the JSON with
 * convert and adds each record to the view. The isRequest flag and the cached list together decide
 * whether a later call sends another request, and the error and failure callbacks reopen that
 * path.
 */
package com.dramevel.koo_main.fragment.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_common.noticemodule.NoticeRecord;
import com.dramevel.koo_common.noticemodule.NoticeView;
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

public class NoticeFragment extends BaseFragment {
    private NoticeView noticeView;
    private List<NoticeRecord> noticeDataModuleList;
    private int roomId;
    /**
     * Set to true only when a response arrives and back to false on error or failure, so a call
     * made while a request is still pending is not stopped by this flag.
     */
    private boolean isRequest=false;//是否在请求

    public static NoticeFragment create(int roomId){
        Bundle args = new Bundle();
        args.putInt("roomId",roomId);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getInt("roomId");
    }

    @Override
    protected void initView() {
        noticeView = (NoticeView) bindViewId(R.id.noticeview);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void initData() {
        requestNotices();
    }


    /**
     * Returns null when code is not 0 or when parsing throws, for example on a missing code, data
     * or ts field; one bad item discards the whole list. Input
     * {"code":0,"data":[{"msg":"hi","ts":5}]} gives one record with message hi and notifySec "5".
     */
    private List<NoticeRecord> convert(String result) {
        try {
            JSONObject object = JSON.parseObject(result);
            int code = object.getInteger("code");
            if (code != 0) return null;

            List<NoticeRecord> noticeDataModuleList = new ArrayList<>();
            JSONArray data = object.getJSONArray("data");
            int size = data.size();

            for (int i = 0; i < size; ++i) {
                JSONObject item = data.getJSONObject(i);
                String msg = item.getString("msg");
                long ts = item.getLong("ts");
                NoticeRecord noticeDataModule = new NoticeRecord();
                noticeDataModule.setMessage(msg);
                // The timestamp is stored as its decimal string.
                noticeDataModule.setNotifySec(ts+"");
                noticeDataModuleList.add(noticeDataModule);

            }

            return noticeDataModuleList;

        } catch (Exception e) {
            KLog.error(e.getMessage());
        }

        return null;
    }

    public void requestNotices() {
        // After any successful response this returns early for good, even when convert produced
        // null, because isRequest then stays true.
        if (isRequest || noticeDataModuleList != null)//是否提交了请求 或者公告不为空终止请求
            return;
        String url = String.valueOf(GK.getConfiguration(ConfigType.topmsgurl.name()));
        NetRequest.builder()
                .url(url + "/top-msg?room_id=" + roomId)
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        KLog.debug("notice : " + response);
                        isRequest=true;
                        // Keeps a second response from replacing a list that is already shown.
                        if (noticeDataModuleList != null) return;
                        noticeDataModuleList = convert(response);
                        if (noticeDataModuleList == null) return;
                        for (NoticeRecord module : noticeDataModuleList) {
                            noticeView.addNotice(module);
                        }
                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Clearing the flag lets the next requestNotices call try again.
                        isRequest=false;
                    }
                })
                .failureCallback(new FailureCallback() {
                    @Override
                    public void onFailure() {
                        isRequest=false;
                    }
                })
                .build()
                .get();
    }

}
