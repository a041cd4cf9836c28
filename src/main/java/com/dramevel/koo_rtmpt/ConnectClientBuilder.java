/*
 * Collects the connection settings step by step and, in build, creates the client subclass that
 * matches the type of the message callback. Each setter returns the builder so calls can be
 * chained, and the parameter map, address, encryption flag and all four callbacks go unchanged
 * into the chosen constructor. The address must be set before build, or the client gets a null ip
 * and port 0.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;
import com.dramevel.koo_rtmpt.callback.IConnectLiveVerMsg;
import com.dramevel.koo_rtmpt.callback.IConnectMiniLiveMsg;
import com.dramevel.koo_rtmpt.callback.IConnectPlayBackMsg;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.callback.ILocalCacheMsg;

import java.util.Map;

import org.red5.io.utils.ObjectMap;

/**
 *  BaseConnectClient子类使用builder进行创建对象，按回调类型选择子类
 */
public class ConnectClientBuilder {

    private String ip;
    private int port;
    private String domain;
    private boolean encrypted;

    private Map<String, String> params;
    private IConnectSuccess mIConnectSuccess;
    private IConnectError mIConnectError;
    private IConnectFailure mIConnectFailure;
    private IConnectCallBack mIConnectCallBack;


    public ConnectClientBuilder() {
        // Parameters start empty and encryption starts off, so both are optional.
        params = new ObjectMap<>();
        encrypted = false;
    }

    /**
     * Later calls with the same key overwrite the earlier value.
     */
    public final ConnectClientBuilder param(String key, String value) {
        //UserInfoSEx 的值为空时不加入参数
        if("UserInfoSEx".equals(key)) {
            boolean isEmpty = StringUtil2.isEmpty(value);
            if(isEmpty) return this;
        }
        this.params.put(key, value);
        return this;
    }

    /**
     * 批量添加键/值参数
     */
    public final ConnectClientBuilder params(Map<String, String> userLinkPublicParams) {
        // Copies all entries, replacing values of keys already present; it does not apply the
        // UserInfoSEx empty check that param applies.
        params.putAll(userLinkPublicParams);
        return this;
    }

    public final ConnectClientBuilder address(String ip, int port, String domain) {
        this.ip = ip;
        this.port = port;
        this.domain = domain;
        return this;
    }

    public final ConnectClientBuilder encrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }


    public final ConnectClientBuilder success(IConnectSuccess mIConnectSuccess) {
        this.mIConnectSuccess = mIConnectSuccess;
        return this;
    }

    public final ConnectClientBuilder error(IConnectError mIConnectError) {
        this.mIConnectError = mIConnectError;
        return this;
    }

    public final ConnectClientBuilder failure(IConnectFailure mIConnectFailure) {
        this.mIConnectFailure = mIConnectFailure;
        return this;
    }

    public final ConnectClientBuilder connectMsg(IConnectCallBack mIConnectCallBack) {
        this.mIConnectCallBack = mIConnectCallBack;
        return this;
    }


    /**
     * The checks run in a fixed order and the first match wins, so a callback implementing several
     * interfaces gets the earliest listed client, for example live before chat. A callback
     * matching none, or no connectMsg call at all, makes build return null.
     */
    public final BaseConnectClient build() {
        if (mIConnectCallBack instanceof IConnectLiveMsg) {
            return new LiveConnectClient(params, ip, port, domain, encrypted,
                    mIConnectSuccess, mIConnectFailure, mIConnectError, mIConnectCallBack);
        } else if (mIConnectCallBack instanceof IConnectPlayBackMsg) {//回放
            return new PlayBackConnectClient(params, ip, port, domain, encrypted,
                    mIConnectSuccess, mIConnectFailure, mIConnectError, mIConnectCallBack);
        } else if (mIConnectCallBack instanceof IConnectChatMsg) {//聊天
            return new ChatConnectClient(params, ip, port, domain, encrypted,
                    mIConnectSuccess, mIConnectFailure, mIConnectError, mIConnectCallBack);
        } else if (mIConnectCallBack instanceof ILocalCacheMsg) {
            return new LocalCacheClient(params, ip, port, domain, encrypted,
                    mIConnectSuccess, mIConnectFailure, mIConnectError, mIConnectCallBack);
        }else if (mIConnectCallBack instanceof IConnectLiveVerMsg) {
            return new LiveVerConnectClient(params, ip, port, domain, encrypted,
                    mIConnectSuccess, mIConnectFailure, mIConnectError, mIConnectCallBack);
        }else if (mIConnectCallBack instanceof IConnectMiniLiveMsg) {
            return new MiniLiveConnectClient(params, ip, port, domain, encrypted,
                    mIConnectSuccess, mIConnectFailure, mIConnectError, mIConnectCallBack);
        }
        return null;
    }
}
