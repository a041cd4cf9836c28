/*
 * Reads Java-serialized objects from files at <root>/<roomId>/<fileName> and exposes parts of
 * them. loadData reads the room file into localObj, and getLocalObject, loadPlayBackInfo,
 * getRecordinfo, getPlayBackInfoByKey, getRoomInfo, getRecordInfo, getShapeIndexInfo and
 * getDocsInfo all read from that map, so loadData must succeed first or they throw
 * NullPointerException. loadDataByPageId returns one file's object, loadDataByName posts it to an
 * Android Handler, and getPlaytype reads and keeps the download info file. Every path goes through
 * cacheFile, which rejects names resolving outside the cache root.
 */
package com.dramevel.koo_rtmpt.cache;

import android.os.Handler;
import android.os.Message;

import com.dramevel.koo_core.utils.StringUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalObject {

    /**
     * Keys into the map read by loadData; DOWNINFORMAP is also the name of the download info file.
     */
    public static final String ROOMINFO = "roominfo";
    public static final String PLAYBACKINFO = "playBackInfo";
    public static final String DOCSALL = "docsall";
    public static final String SHAPEINDEX = "shapeIndex";
    public static final String RECORDINFO = "recordinfo";
    public static final String DOWNINFORMAP = "downInfoResources";
    public static final String DOWN_TYPE = "downtype";
    /**
     * 文件缓存的路径
     */
    private final String localCacheFileRoomPath;

    /**
     * 数据对象
     */
    private HashMap<String, Object> localObj = null;

    /**
     * Filled by the first successful getPlaytype and then reused for every roomId.
     */
    private Map<String, Object> downInfoObj = null;

    /**
     * 缓存文件名后缀
     */
    private String objNameSuffix = "_roominfo";

    private Map<String, Object> whiteboardMap = new HashMap<String, Object>();


    public LocalObject(String localCacheFileRoomPath) {
        this.localCacheFileRoomPath = localCacheFileRoomPath;
    }

    /**
     * 获取缓存目录下的文件
     */
    private File cacheFile(String roomId, String fileName) throws IOException {
        String root = StringUtil2.ensureTrailingSlash(localCacheFileRoomPath);
        // Both paths are made canonical so "..", "." and links are resolved before the prefix
        // comparison.
        String basePath = new File(root.isEmpty() ? "." : root).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File file = new File(root + roomId + "/" + fileName).getCanonicalFile();
        // A name such as "../../x" resolves outside the root and throws IOException instead of
        // opening the file.
        if (!file.getPath().startsWith(basePath)) {
            throw new IOException("Invalid cache file: " + fileName);
        }
        return file;
    }

    /**
     * 加载数据
     */
    public void loadData(String roomId) throws Exception {
        try {
            // The file name is the room id plus "_roominfo", e.g. room "42" reads 42/42_roominfo.
            File file = cacheFile(roomId, roomId + this.objNameSuffix);
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream inputStream = new ObjectInputStream(fis)) {
                this.localObj = (HashMap<String, Object>) inputStream.readObject();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Rethrown after printing, so localObj keeps its previous value on failure.
            throw e1;
        }
    }

    public Object loadDataByPageId(String roomId, String fileName) {
        try {
            // Any read or deserialization failure, including a rejected path, yields null rather
            // than an exception.
            File file = cacheFile(roomId, fileName);
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream inputStream = new ObjectInputStream(fis)) {
                Object data = inputStream.readObject();
                return data;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public boolean loadDataByName(String roomId, String fileName, Handler handler) {
        try {
            File file = cacheFile(roomId, fileName);
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream inputStream = new ObjectInputStream(fis)) {
                Object data = inputStream.readObject();
                Map<String, Object> map = new HashMap<>();
                // The UI receives a map with the requested file name under "pageId" and the
                // deserialized object under "data".
                map.put("pageId", fileName);
                map.put("data", data);
                notifyUI(handler, map);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // No message is sent when reading fails; the caller learns of it only through the
            // false result.
            return false;
        }
        return true;
    }

    /**
     * 数据提醒主界面刷新数据
     */
    private void notifyUI(Handler handler, Object dataMap) {
        // The message has no what code, so the handler tells these messages apart by obj alone.
        Message m = new Message();
        m.obj = dataMap;
        handler.sendMessage(m);
    }

    /**
     * 获取数据对象
     */
    public HashMap<String, Object> getLocalObject() {
        return this.localObj;
    }

    /**
     * 获取回放数据
     */
    public ArrayList<Object> loadPlayBackInfo() {
        // Throws NullPointerException before loadData; a missing playback key reaches
        // formatPlayBackData as null and yields an empty list.
        return LocalCacheUtils.formatPlayBackData((HashMap<String, Object>) this.localObj.get(PLAYBACKINFO));
    }


    public HashMap<String, Object> getRecordinfo() {
        return (HashMap<String, Object>) this.localObj.get(RECORDINFO);
    }

    /**
     * 按要求查询所要的数据
     */
    public HashMap<String, Object> getPlayBackInfoByKey(String key) {
        return (HashMap<String, Object>) this.localObj.get(key);
    }


    /**
     * 获取room当前信息,去除空数据
     */
    public HashMap<String, Object> getRoomInfo() {

        HashMap<String, Object> roominfo = (HashMap<String, Object>) this.localObj.get(ROOMINFO);
        // Returns the first value that is neither null nor the string "null"; HashMap order is not
        // defined, so with several such values which one is returned is not fixed.
        Iterator iterator = roominfo.keySet().iterator();
        String roomInfoKey;
        while (iterator.hasNext()) {
            roomInfoKey = (String) iterator.next();
            Object obj = roominfo.get(roomInfoKey);
            if (obj != null && !"null".equals(obj)) {
                return (HashMap<String, Object>) obj;
            }
        }
        // A missing roominfo key throws NullPointerException at the keySet call above rather than
        // reaching this null.
        return null;
    }


    /**
     * 获取录制信息
     */
    public HashMap<String, Object> getRecordInfo() {
        return (HashMap<String, Object>) this.localObj.get(RECORDINFO);
    }


    /**
     * 获取形状索引信息
     */
    public ArrayList<Object> getShapeIndexInfo() {
        HashMap<String, Object> shapeIndexMap = (HashMap<String, Object>) this.localObj.get(SHAPEINDEX);
        if (shapeIndexMap == null) {
            return null;
        }

        // Each value under shapeIndex.pageId is turned into a string; missing shapeIndex or pageId
        // gives null, not an empty list.
        HashMap<String, Object> pageIdMap = (HashMap<String, Object>) shapeIndexMap.get("pageId");
        if (pageIdMap == null) {
            return null;
        }

        ArrayList<Object> list = new ArrayList<>();
        Iterator iterator = pageIdMap.keySet().iterator();
        String pageIdMapKey;
        while (iterator.hasNext()) {
            pageIdMapKey = (String) iterator.next();
            list.add(String.valueOf(pageIdMap.get(pageIdMapKey)));
        }
        return list;
    }

    /**
     * 获取文档信息
     */
    public ArrayList<Object> getDocsInfo() {
        HashMap<String, Object> docsallInfo = (HashMap<String, Object>) this.localObj.get(DOCSALL);
        ArrayList<Object> list = new ArrayList<>();
        // Unlike getShapeIndexInfo, a missing docsall key is not checked and throws
        // NullPointerException.
        Iterator iterator1 = docsallInfo.keySet().iterator();
        String pageid;
        while (iterator1.hasNext()) {
            pageid = (String) iterator1.next();
            list.add(docsallInfo.get(pageid));
        }
        return list;
    }


    /**
     * 获取文件类型
     */
    public String getPlaytype(String roomId) {
        // Once loaded, the cached map answers every later call, whatever roomId is given; a map
        // without the type key gives "mp4".
        if (this.downInfoObj != null) {
            if (this.downInfoObj.containsKey(DOWN_TYPE)) {
                return String.valueOf(this.downInfoObj.get(DOWN_TYPE));
            } else {
                return "mp4";
            }
        }

        ObjectInputStream inputStream = null;
        FileInputStream fis = null;
        try {
            File file = cacheFile(roomId, DOWNINFORMAP);
            fis = new FileInputStream(file);
            inputStream = new ObjectInputStream(fis);
            // Set before the streams close, so a successful read is kept for later calls.
            this.downInfoObj = (HashMap<String, Object>) inputStream.readObject();
            fis.close();
            inputStream.close();
            if (this.downInfoObj != null) {
                if (this.downInfoObj.containsKey(DOWN_TYPE)) {
                    return String.valueOf(this.downInfoObj.get(DOWN_TYPE));
                } else {
                    return "mp4";
                }
            } else {
                return "mp4";
            }
        } catch (Exception e1) {
            // Cleanup errors are swallowed, including the NullPointerException when the file was
            // never opened; downInfoObj stays null on failure, so the next call tries the file
            // again.
            try {
                fis.close();
                inputStream.close();
            } catch (Exception e2) {
            }
            e1.printStackTrace();
            return "mp4";
        }
    }


}
