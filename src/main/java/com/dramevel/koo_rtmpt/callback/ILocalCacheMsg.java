package com.dramevel.koo_rtmpt.callback;

import java.util.ArrayList;

/**
 * Messages read back from a downloaded class, in the form of the replay server's messages.
 */
public interface ILocalCacheMsg extends IConnectCallBack {
    void initRecord(long totalTime, String extra);

    void roomInfo(String title);

    void getDocsAll(ArrayList docList);

    void playError(int errCode, String errMsg);

    void kickOut();

    void playBackInfo(ArrayList<Object> shapeList);

    void playbackCutData(String cutData);

    void onShapeRs(String pageId, ArrayList<Object> shapeMapList);

    void shapeIndex(ArrayList<Object> shapesMapList);
}
