/*
 * Declares the callbacks MiniLiveConnectClient delivers. The client stores its callback only if it
 * implements this interface. Most methods are fed by one server message each, with fields read
 * from that message's map, and a few receive a derived value instead.
 */
package com.dramevel.koo_rtmpt.callback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Messages of the mini-class room server connection, including camera and mic requests.
 */
public interface IConnectMiniLiveMsg extends IConnectCallBack {
    /**
     * Fed by a UserNumBC message's userNum field.
     */
    void userNum(int num);

    void roomInfo(String playMode);

    void userInfo(String webId, String localIp);

    void userIn(String beSpeak, String userId, String nickName, String headImg, int identity, int accountType, int uType);

    void classEnter(int classStatus, int classType);

    void enableChat(boolean open);

    void showPage(String index);

    void chatMsg(String nameStr, String idStr, String sendTimeStr, String body, int accountType, String userType);

    void chatHistoryMsg(String nameStr, String idStr, String sendTimeStr, String body, int accountType, String userType);

    /**
     * Gets the userId and message fields of an AdminKickOut message, in that order.
     */
    void userKickedOut(String beSpeak, String message);

    void userOut(String beSpeak);

    void shapeUpdate(Map<String, Object> objMap);

    void loginblock(String err);

    void praseCount(String beSpeak, String number);

    void sendPraseRs(String number);

    /**
     * The third argument is the message's status field.
     */
    void playMusic(String streamKey, String url, int mWebViewStatus);

    void playAudioStatus(String beSpeak, String streamKey, int mWebViewStatus, String url, int mType, int banVideo);

    void playAVMediaChange(String beSpeak, String url);

    void laserPenInfo(Map<String, Object> paramMap);

    void clearShapes(String pageId);

    void deleteDocs(ArrayList<Object> deleteDocs);

    void updateDoc(Map<Object, Object> docs);

    void getDocsAll(ArrayList docs);

    void pageListForHasShapes(ArrayList<Object> pages);

    /**
     * Gets the shapes list and the docid field of a GetShapesRS message.
     */
    void getShapesRS(ArrayList<Object> list, String sign);

    void classMediaTypeChange(int mediaType);

    void classStatusPauseOrGoOnChange(int goOn);

    void startClass();

    void endClass();

    void openDeskShare(String streamName);

    void closeDeskShare();

    void disableOneChat(int disable);

    void loginOutByOhter();

    void publishNotice(String id, String delFlag, String msg, String url);

    void wbAddPage(int docId);

    void userAllNum(int userCount, int logCount);

    void questionInfo(String qId, String bfjson, String json);

    void startQuestion();

    void stopQuestion();

    void userIdType(int userType);

    /**
     * Gets requestId as a double, or 0 when the message holds no number. It can be sent back
     * through ClientInvokeNotifyUserBaseInfoRs.
     */
    void userBaseInfo(double requestId);

    void openVoiceBc();

    void closeVoiceBc();

    /**
     * Called only when an OpenStudentMediaRs message has a camera key; true only for the value 1.
     */
    void openCamera(boolean open);

    /**
     * Same rule as openCamera, using the mic key.
     */
    void openMic(boolean open);

    /**
     * Called right after sysTime, from the same message.
     */
    void beiginTime(long start);

    void sysTime(long system);

    void getMgSpeedInfo(double requestId);

    /**
     * The last two ints come from the message's mediaType and banVideo fields.
     */
    void playVideoStatus(String beSpeak, String streamKey, int mWebViewStatus, String url, int mType, int banVideo);
}
