/*
 * Fetches the chat proxy address list for one room and parses the JSON body into an
 * AddrListManager with fastjson. initServer builds a GET request from the chatproxyurl setting and
 * the room id. The HttpRequest callback stores the parsed list and reports onHandlerOver, or
 * reports onHandlerError with the transport code, or with -1 when the body parses to null. Set the
 * listener before calling initServer, or the outcome goes unheard.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.manager.AddrListManager;
import com.dramevel.koo_main.net.HttpRequest;

/**
 * Loads the chat proxy address list of a room ({chatproxyurl}), then tells the listener.
 */
public class ChatServerHandler {

    private String mClassId;
    private AddrListManager mChatAddrListManager;
    private IServerHandlerListener mIServerHandlerListener;

    public void setIServerHandlerListener(IServerHandlerListener mIServerHandlerListener) {
        this.mIServerHandlerListener = mIServerHandlerListener;
    }

    /**
     * Null until a request succeeds; each success replaces it.
     */
    public AddrListManager getChatAddrListManager() {
        return mChatAddrListManager;
    }

    public interface IServerHandlerListener {
        void onHandlerError(int errId, String msg);

        void onHandlerOver();
    }

    public void initServer(String classId) {
        this.mClassId = classId;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                // It is stored before the listener is told, so getChatAddrListManager already
                // returns it inside onHandlerOver.
                mChatAddrListManager = JSON.parseObject(s, AddrListManager.class);
                if (mChatAddrListManager == null) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onHandlerError(-1, "empty chat address list");
                    }
                    return;
                }
                KLog.debug("initChatServer over...");
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerOver();
                }
            }

            @Override
            public void onError(int errCode, String err) {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errCode, err);
                }
            }
        });
        String chatUrl = (String) GK.getConfiguration(ConfigType.chatproxyurl.name());
        // For example, room 42 requests chatproxyurl followed by ?roomid=42.
        httpRequest.requestGet(chatUrl + "?roomid=" + mClassId, 81);
    }
}
