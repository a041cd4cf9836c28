/*
 * Declares the callbacks of the live room connection, from room and user events to chat,
 * whiteboard, documents, media, votes and class state. It shares many method names with
 * IConnectMiniLiveMsg, but it is a separate type. An implementation of only this interface gets no
 * messages from MiniLiveConnectClient, which keeps its callback only when it is an
 * IConnectMiniLiveMsg.
 */
package com.dramevel.koo_rtmpt.callback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Messages of the live room server connection (room, users, chat, board, media, votes...).
 */
public interface IConnectLiveMsg extends IConnectCallBack {
    void beiginTime(long time);

    void sysTime(long time);

    void roomInfo(String roomInfo);

    void userInfo(String uid, String ip);

    void userIdType(int type);

    void wbAddPage(int index);

    void classEnter(int classStatus, int mediaType);

    void userOut(String uid);

    /**
     * Same parameter types as chatMsg in IConnectMiniLiveMsg, so a class implementing both
     * satisfies the two with one method.
     */
    void chatMsg(String name, String webId, String toWebId, String chatMsg, int accountType, String msgTime);

    void chatHistoryMsg(String name, String webId, String toWebId, String chatMsg, int accountType, String msgTime);

    void userKickedOut(String AdminId, String AdminName);

    void loginblock(String reason);

    /**
     * Its four String and three int parameters match the mini variant's userIn, so one method
     * serves both.
     */
    void userIn(String userName, String userUID, String nickName, String userWebID, int userType, int p, int userTypeId);

    void showPage(String pageId);

    void enableChat(boolean enable);

    void shapeUpdate(Map<String, Object> paintData);

    void userBaseInfo(double startTimeAt1970);

    void loginOutByOhter();

    void publishNotice(String admin, String enable, String notice, String time);

    void disableOneChat(int disable);

    void openVoiceBc();

    void closeVoiceBc();

    void playAVMediaChange(String streamID, String url);

    void playMusic(String docID, String url, int isControl);

    void updateDoc(Map<Object, Object> docs);

    void closeDeskShare();

    void deleteDocs(ArrayList<Object> docs);

    void openDeskShare(String desk);

    void pageListForHasShapes(ArrayList<Object> pages);

    void getDocsAll(ArrayList docs);

    void getShapesRS(ArrayList<Object> shapes, String docid);

    void clearShapes(String pageID);

    void laserPenInfo(Map<String, Object> paramMap);

    /**
     * Same types as the mini variant's playVideoStatus; there MiniLiveConnectClient fills the last
     * two ints with mediaType and banVideo.
     */
    void playVideoStatus(String user, String s, int i, String video, int width, int height);

    void playAudioStatus(String user, String s, int i, String audio, int width, int height);

    void userAllNum(int teacSum, int studentSum);

    void userNum(int num);

    void praseCount(String uid, String count);

    void sendPraseRs(String code);

    /**
     * Takes a question id, unlike the mini variant's no-argument startQuestion. A class
     * implementing both needs two overloads.
     */
    void startQuestion(String questionID);

    /**
     * Same difference as startQuestion: one String here, none in the mini variant.
     */
    void stopQuestion(String questionID);

    void questionInfo(String answerString, String clickPosent, String answerNum);

    void classMediaTypeChange(int type);

    void fileAttachList(ArrayList attachList);

    void addAttachList(String attach, String name, String size, String date);

    void delAttachList(String attach);

    void classStatusPauseOrGoOnChange(int status);

    void startClass();

    void endClass();
}
