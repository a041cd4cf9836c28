/*
 * Replays a recorded class from files in a local cache directory instead of a network stream, and
 * reports it through the same kind of ServerInvoke methods a network client uses. connect() builds
 * a LocalObject over the cache root and loads the class on a ThreadTask worker. initPlayBackData
 * then reads the documents, record length, title, shape index, cut file and playback events. It
 * posts them to the main thread in one batch, and each ServerInvoke method forwards its value to
 * the ILocalCacheMsg listener when there is one. getShapeByPage later reuses the same LocalObject
 * to load one page's shapes on a worker and post them back, so connect() must run first.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_core.thread.MainThreadHelper;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.cache.LocalCacheUtils;
import com.dramevel.koo_rtmpt.cache.LocalObject;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.callback.ILocalCacheMsg;
import com.dramevel.koo_rtmpt.task.ThreadTask;
import com.dramevel.koo_rtmpt.utils.ConnectParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalCacheClient extends BaseConnectClient {
    /**
     * Static and shared by every instance; it is filled from ConnectParams only when the first
     * constructor finds it null.
     */
    public static Map<String, String> rtmptMethohMap;
    private String mLocalCacheFileRoomPath;
    private LocalObject mLocalObject;
    private Object playBackDicData;
    private final IConnectSuccess mIConnectSuccess;
    private final IConnectError mIConnectError;
    private final IConnectFailure mIConnectFailure;
    private final ILocalCacheMsg mIConnectCallBack;
    private String classId;


    /**
     * The callback is kept only if it implements ILocalCacheMsg; otherwise it is null and every
     * listener call below becomes a no-op. The cache root and class id come from the login keys
     * "Localpath" and "ClassId", and a missing class id is concatenated into paths as the text
     * "null".
     */
    public LocalCacheClient(Map<String, String> loginParams, String ip, int port, String tmpUrl, boolean doubleProtocol, IConnectSuccess mIConnectSuccess, IConnectFailure mIConnectFailure, IConnectError mIConnectError, IConnectCallBack mIConnectCallBack) {
        super(loginParams, ip, port, tmpUrl, doubleProtocol);
        if (rtmptMethohMap == null) {
            rtmptMethohMap = ConnectParams.getPlayBackMethodNameMap();
        }
        this.mIConnectSuccess = mIConnectSuccess;
        this.mIConnectError = mIConnectError;
        this.mIConnectFailure = mIConnectFailure;
        if (mIConnectCallBack instanceof ILocalCacheMsg) {
            this.mIConnectCallBack = (ILocalCacheMsg) mIConnectCallBack;
        } else {
            this.mIConnectCallBack = null;
        }

        mLocalCacheFileRoomPath = loginParams.get("Localpath");
        classId = loginParams.get("ClassId");
    }

    @Override
    protected Map<String, String> getConnectMethodMap() {
        return null;
    }

    @Override
    protected void connectSuccess() {

    }


    @Override
    public void connect() {
        // A new LocalObject replaces any earlier one on each call; getShapeByPage reads this
        // field, so it needs connect() to have run first.
        mLocalObject = new LocalObject(mLocalCacheFileRoomPath);
        ThreadTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On failure the message goes to the listener as playError(-1, message) on the
                    // main thread, and the return skips initPlayBackData, so no other callback
                    // fires.
                    mLocalObject.loadData(classId);
                } catch (final Exception e) {
                    //exception
                    //main thread
                    MainThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIConnectCallBack != null) {
                                mIConnectCallBack.playError(-1, e.getMessage());
                            }
                        }
                    });
                    return;
                }
                initPlayBackData();
            }
        });


    }

    /**
     * Runs on the worker thread. It gathers every value first and then makes one main-thread post,
     * so the listener gets docs, record, room info, shape index, cut data and events in that
     * order.
     */
    private void initPlayBackData() {
        playBackDicData = mLocalObject.loadPlayBackInfo();
        final ArrayList docList = mLocalObject.getDocsInfo();
        if (docList != null && docList.size() > 0) {
            for (HashMap item : (ArrayList<HashMap>) docList) {
                // Entries with an empty BKFile are left alone. The others are rewritten to a local
                // path: the root as returned by ensureTrailingSlash, then classId/DocID/xxxx.png,
                // for example class "42" and doc "7" giving .../42/7/xxxx.png.
                if (StringUtil2.isEmpty((String) item.get("BKFile")))
                    continue;
                String docId = (String) item.get("DocID");
                item.put("BKFile", StringUtil2.ensureTrailingSlash(mLocalCacheFileRoomPath) + classId + "/" + docId + "/xxxx.png");
            }
        }
        // A missing totalTime becomes the text "null", and parseLong then throws. That exception
        // is outside the try, so it leaves the worker runnable and nothing is posted.
        final long totalTime = Long.parseLong(String.valueOf(mLocalObject.getRecordinfo().get("totalTime")));
        // A missing title is passed on as the text "null".
        final String title = String.valueOf(mLocalObject.getRoomInfo().get("title"));
        final ArrayList shapePageIndexDict = mLocalObject.getShapeIndexInfo();

        // Reads <root>/<classId>/cut.xml. An absent or unreadable file gives "", which
        // ServerInvokePlaybackCutData then drops.
        final String cutInfo = getCutInfoFromStr(StringUtil2.ensureTrailingSlash(mLocalCacheFileRoomPath) + classId + "/cut.xml");
        final ArrayList playBackDicData = (ArrayList) mLocalObject.loadPlayBackInfo();
        //main thread
        MainThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //docs
                ServerInvokeDocsAll(docList);
                //initrecord
                ServerInvokeInitRecord(totalTime);
                //roominfo
                ServerInvokeSendRoomInfo(title);
                //shapeIndex
                ServerInvokeShapeIndex(shapePageIndexDict);
                //playbackCutData
                ServerInvokePlaybackCutData(cutInfo);
                ServerInvokePlayBackInfo(playBackDicData);
            }
        });

    }

    /**
     * Joins the file's lines with no separator, so "a\nb" becomes "ab". Any exception returns ""
     * rather than partial text, and the reader is closed in every case.
     */
    private String getCutInfoFromStr(String filePath) {
        StringBuilder file2Str = new StringBuilder();
        BufferedReader read = null;
        try {
            if (!isFileExists(filePath)) {
                return "";
            }
            read = new BufferedReader(new FileReader(filePath));
            for (String line = read.readLine(); line != null; line = read.readLine()) {
                file2Str.append(line);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file2Str.toString();
    }


    /**
     * File.exists is also true for a directory; FileReader then throws, and the caller turns that
     * into "".
     */
    public static boolean isFileExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    public void ServerInvokeDocsAll(ArrayList doclist) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.getDocsAll(doclist);
        }
    }

    /**
     * The duration is passed with a fixed timestamp string, not one read from the cache.
     */
    public void ServerInvokeInitRecord(long recordDuration) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.initRecord(recordDuration, "2015-08-25 00:00:00");
        }
    }

    public void ServerInvokeSendRoomInfo(String roomInfo) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.roomInfo(roomInfo);
        }
    }

    /**
     * A null or empty index is dropped, so the listener only ever gets a non-empty list here.
     */
    public void ServerInvokeShapeIndex(ArrayList<Object> shapes) {
        if (shapes == null) {
            return;
        }

        if (shapes.isEmpty()) {
            return;
        }

        if (mIConnectCallBack != null) {
            mIConnectCallBack.shapeIndex(shapes);
        }
    }


    public void ServerInvokeShapesRs(String pageid, ArrayList<Object> toolsInfo) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.onShapeRs(pageid, toolsInfo);
        }
    }

    /**
     * The argument is ignored; the listener is only told that a kick-out happened.
     */
    public void ServerInvokeKickoutNotify(Object[] arr) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.kickOut();
        }
    }

    public void ServerInvokePlayBackInfo(ArrayList<Object> events) {
        if (mIConnectCallBack != null) {
            mIConnectCallBack.playBackInfo(events);
        }
    }

    /**
     * Empty or missing cut data is not forwarded.
     */
    public void ServerInvokePlaybackCutData(String cutData) {
        if (StringUtil2.isEmpty(cutData))
            return;
        if (mIConnectCallBack != null) {
            mIConnectCallBack.playbackCutData(cutData);
        }
    }

    /**
     * Loads on a ThreadTask worker and posts the result to the main thread. A null from
     * loadDataByPageId is reported as onShapeRs(pageId, null).
     */
    public void getShapeByPage(final String pageId) {
        ThreadTask.excuteCahce((new Runnable() {
            @Override
            public void run() {
                Object[] str = new Object[1];
                str[0] = pageId;
                HashMap<String, HashMap> shapes = (HashMap<String, HashMap>) mLocalObject.loadDataByPageId(classId, pageId);
                if (shapes == null) {
                    //main thread
                    MainThreadHelper.getInstance().post((new Runnable() {
                        @Override
                        public void run() {
                            if (mIConnectCallBack != null) {
                                mIConnectCallBack.onShapeRs(pageId, null);
                            }
                        }
                    }));
                    return;
                }

                // The loaded map is keyed by page id. If the key is absent, the inner lookup is
                // null and is passed to formatPlayBackData as it is.
                shapes = shapes.get(pageId);

                final ArrayList toolData = LocalCacheUtils.formatPlayBackData((HashMap) shapes);
                //main thread
                MainThreadHelper.getInstance().post((new Runnable() {
                    @Override
                    public void run() {
                        if (mIConnectCallBack != null) {
                            mIConnectCallBack.onShapeRs(pageId, toolData);
                        }
                    }
                }));
            }
        }));
    }

    /**
     * Errors are not handled here; load failures are reported through playError in connect().
     */
    @Override
    protected void connectException(String msg) {

    }
}
