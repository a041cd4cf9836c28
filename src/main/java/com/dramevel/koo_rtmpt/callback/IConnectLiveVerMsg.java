/*
 * Declares the callbacks of the big-class room connection: class status, login outcome, user
 * count, streams, chat, notices and music. userNum, enableChat and chatMsg have the same
 * signatures as in IConnectMiniLiveMsg, so a class implementing both covers each pair with one
 * method.
 */
package com.dramevel.koo_rtmpt.callback;

/**
 * Messages of the big-class room server connection.
 */
public interface IConnectLiveVerMsg extends IConnectCallBack {
    void classStatusBc(int status);

    void loginSuccess();

    void loginError(int code, String msg);

    void userNum(int num);

    void publishStreamBC(String streamName);

    void repeatLogin();

    void chatMsg(String userName, String webId, String colorId, String msg, int type, String styleId);

    void enableChat(boolean isEnable);

    void publishNotice(String userName, String type, String content, String chat);

    /**
     * Takes one String, unlike the three-argument playMusic of the live and mini interfaces.
     */
    void playMusic(String content);

    void stopMusic();
}
