/*
 * Drives server-side playback of a class over the base connection. Once connected it sends
 * "playNew" with the class id. getConnectMethodMap gives the base class the playback method-name
 * map, and the ServerInvoke methods unpack positional Object[] arguments and forward them to the
 * IConnectPlayBackMsg listener. Errors go to IConnectError, and a play error also releases the
 * client. Page shapes are requested with "shapesRq" and come back through ServerInvokeShapesRs.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_log.KLog;
import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectPlayBackMsg;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.utils.ConnectParams;

import java.util.ArrayList;
import java.util.Map;

public class PlayBackConnectClient extends BaseConnectClient {
    public static Map<String, String> rtmptMethohMap;
    private final IConnectSuccess mIConnectSuccess;
    private IConnectError mIConnectError;
    private IConnectFailure mIConnectFailure;
    private IConnectPlayBackMsg mIConnectCallBack;




    public PlayBackConnectClient(Map<String, String> loginParams, String ip, int port, String tmpUrl, boolean doubleProtocol,  IConnectSuccess iConnectSuccess, IConnectFailure iConnectFailure,IConnectError iConnectError, IConnectCallBack iConnectCallBack) {
        super(loginParams, ip, port, tmpUrl, doubleProtocol);
        if (rtmptMethohMap == null) {
            rtmptMethohMap = ConnectParams.getPlayBackMethodNameMap();
        }
        mIConnectSuccess = iConnectSuccess;
        mIConnectError = iConnectError;
        mIConnectFailure = iConnectFailure;
        // A callback that does not implement IConnectPlayBackMsg is stored as null, which makes
        // every listener forward below a no-op.
        if (iConnectCallBack instanceof IConnectPlayBackMsg) {
            mIConnectCallBack = (IConnectPlayBackMsg) iConnectCallBack;
        } else {
            mIConnectCallBack = null;
        }
    }

    @Override
    protected void connectSuccess() {
        // Reads the login key "ClassID", with a capital D.
        sendRtmptMsg("playNew", new Object[]{loginParams.get("ClassID")});
    }

    @Override
    protected void connectException(String msg) {
        // After release() the error listener is null, so later connection exceptions are neither
        // reported nor logged.
        if(mIConnectError != null){
            mIConnectError.onError(-1, msg);
            KLog.debug("testconnect connectException:connectException:"+ip + ":" + port);
        }
    }

    @Override
    protected Map<String, String> getConnectMethodMap() {
        return ConnectParams.getPlayBackMethodNameMap();
    }


    //=======================playback
    public void ServerInvokeInitRecord(Object[] arr) {
        // The duration is at index 2 and must be numeric, or parseLong throws.
        final long recordDuration = Long.parseLong(String.valueOf(arr[2]));
        if (mIConnectCallBack != null) {
            mIConnectCallBack.initRecord(recordDuration, "2015-08-25 00:00:00");
        }
    }

    public void ServerInvokeSendRoomInfo(Object[] arr) {
        // The room map is at index 1. A null map stops quietly, and a missing title becomes the
        // text "null".
        Map roominfo = (Map) arr[1];
        if (roominfo == null) {
            return;
        }
        final String title = String.valueOf(roominfo.get("title"));

        if (mIConnectCallBack != null) {
            mIConnectCallBack.roomInfo(title);
        }
    }

    public void ServerInvokeDocsAll(Object[] arr) {
        final ArrayList doclist = (ArrayList) arr[1];

        if (mIConnectCallBack != null) {
            mIConnectCallBack.getDocsAll(doclist);
        }

    }

    public void ServerInvokeAddFileAttachList(Object[] arr) {
        // The attachment list is at index 0, while most other pushes carry their payload at index
        // 1.
        final ArrayList fileList = (ArrayList) arr[0];
        if (mIConnectCallBack != null) {
            mIConnectCallBack.fileAttachList(fileList);
        }
        KLog.debug("AddFileAttachList " +"AddFileAttachList");
    }



    public void ServerInvokePlayError(Object[] arr) {
        // Releases only while the error listener is set; since release() clears it, a repeated
        // PlayError neither reports nor releases again.
        if (mIConnectError != null) {
            KLog.debug("testconnect PlayError:" + " PlayError:"+ip + ":" + port);
            mIConnectError.onError(-1, "playerr");
            release();
        }
    }


    public void ServerInvokeShapeIndex(Object[] arr) {
        if (arr == null) {
            return;
        }
        // Any failure, such as a short array, a null map at index 1 or a wrong type, delivers an
        // empty list instead. A map with no "pageId" key passes null.
        try {
            Map pagIds = (Map) arr[1];
            ArrayList roomIds = (ArrayList) pagIds.get("pageId");

            if (mIConnectCallBack != null) {
                mIConnectCallBack.shapeIndex(roomIds);
            }
        }catch(Exception e){
            ArrayList<Object> list = new ArrayList<Object>();
            if (mIConnectCallBack != null) {
                mIConnectCallBack.shapeIndex(list);
            }
        }
    }

    public void ServerInvokeShapesRs(Object[] arr) {
        // The page id is at index 1 and the tool data at index 2.
        final String  pageid = (String) arr[1];//pageid
        final ArrayList toolsInfo = (ArrayList) arr[2];

        if (mIConnectCallBack != null) {
            mIConnectCallBack.onShapeRs(pageid, toolsInfo);
        }

    }
    public void ServerInvokeShapesAll(Object[] arr) {

    }

    public void ServerInvokePlayBackData(Object[] arr) {

    }

    public void ServerInvokeKickoutNotify(Object[] arr) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.kickOut();
        }
    }

    public void ServerInvokePlayBackInfo(Object[] arr) {
        ArrayList events = (ArrayList) arr[1];

        if (mIConnectCallBack != null) {
            mIConnectCallBack.playBackInfo(events);
        }
    }

    public void ServerInvokePlaybackCutData(Object[] arr) {
        String cutData = (String) arr[1];

        if (mIConnectCallBack != null) {
            mIConnectCallBack.playbackCutData(cutData);
        }
    }

    public void getShapeByPage(final String pageId) {
        // The reply arrives later through ServerInvokeShapesRs.
        sendRtmptMsg("shapesRq", new Object[]{pageId});
    }
    //==========================end playback


    @Override
    public void release() {
        // The base releases first, then the error and failure listeners are cleared; the success
        // and message listeners are kept.
        super.release();
        mIConnectError = null;
        mIConnectFailure = null;
    }
}
