/*
 * Callback set through which a replay connection reports its results: record setup with total
 * time, room title, document and attachment lists, shape data per page, playback details, cut
 * data, errors and being kicked out.
 */
package com.dramevel.koo_rtmpt.callback;

import java.util.ArrayList;

/**
 * Messages of the replay server connection.
 */
public interface IConnectPlayBackMsg extends IConnectCallBack {
    void initRecord(long totalTime, String extra);

    void roomInfo(String title);

    void getDocsAll(ArrayList docList);

    void playError(int errCode, String errMsg);

    void shapeIndex(ArrayList<Object> shapesMapList);

    void onShapeRs(String pageId, ArrayList<Object> shapeMapList);

    void kickOut();

    void playBackInfo(ArrayList<Object> shapeList);

    void fileAttachList(ArrayList fileAttachList);

    void playbackCutData(String cutData);
}
