package com.dramevel.downloadcommon.parser;

import android.util.Xml;

import com.dramevel.downloadcommon.listener.StateListener;
import com.dramevel.downloadcommon.module.ErrorCode2;
import com.minevan.store.FileUtils;
import com.minevan.store.XmlFileInfoParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the board config (.new.xml, nested MAP elements as XmlFileInfoParser reads them) of a
 * recorded class on a worker thread and saves it in the folder the way the local replay
 * (LocalObject) loads it: "<classId>_roominfo" holds recordinfo, roominfo, docsall, shapeIndex and
 * playBackInfo, and every other top-level entry (a page's shapes) gets a file named by its key.
 * It collects what the download needs: the page ids the replay shows (picid: DocID + 4-digit
 * page), each document's page-image template (DocID -> BKFile with "xxxx"), the stream files
 * (resources) and other image links. Saving done is reported as onResume, the end as onPause, a
 * failure as onError.
 */
public class ConfigParser {
    private static final String[] ROOM_KEYS = {"recordinfo", "roominfo", "docsall", "shapeIndex", "playBackInfo"};
    private final String xmlPath;
    private final String folder;
    private final String classId;
    private final Set<String> imageSet = new HashSet<>();
    private final Set<String> imageIds = new HashSet<>();
    private final Set<String> resourceItems = new HashSet<>();
    private final Map<String, String> cutPicInfo = new HashMap<>();

    public ConfigParser(String xmlPath, String folder, String classId) {
        this.xmlPath = xmlPath;
        this.folder = folder;
        this.classId = classId;
    }

    public void startParse(final StateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    parse();
                    listener.onResume();
                    listener.onPause();
                } catch (Exception e) {
                    listener.onError(ErrorCode2.FILE_ERROR, e);
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void parse() throws Exception {
        XmlFileInfoParser xml = new XmlFileInfoParser();
        Map<String, Object> map;
        InputStream in = new FileInputStream(xmlPath);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            map = (Map<String, Object>) xml.parseMap(parser).get("");
        } finally {
            in.close();
        }
        HashMap<String, Object> room = new HashMap<>();
        for (String key : ROOM_KEYS) {
            room.put(key, map.remove(key));
        }
        FileUtils.writeObject(folder + "/" + classId + "_roominfo", room);
        for (Map.Entry<String, Object> page : map.entrySet()) {
            HashMap<String, Object> one = new HashMap<>();
            one.put(page.getKey(), page.getValue());
            FileUtils.writeObject(folder + "/" + page.getKey(), one);
        }
        Map<String, Object> events = (Map<String, Object>) room.get("playBackInfo");
        imageIds.addAll(xml.collectPageIds(events).keySet());
        for (Object event : events.values()) {
            for (Map<String, Object> item : ((Map<String, Map<String, Object>>) ((Map<String, Object>) event).get("data")).values()) {
                Map<String, Object> operation = (Map<String, Object>) item.get("operation");
                if (operation != null && operation.get("streamName") != null) {
                    resourceItems.add(String.valueOf(operation.get("streamName")));
                }
            }
        }
        for (Object doc : ((Map<String, Object>) room.get("docsall")).values()) {
            Map<String, Object> d = (Map<String, Object>) doc;
            if (!"1".equals(d.get("DocType"))) {
                cutPicInfo.put(String.valueOf(d.get("DocID")), String.valueOf(d.get("BKFile")));
            }
        }
        collectImages(room);
    }

    /** Image links (http(s) .png/.jpg/.jpeg/.gif) among the values; page templates ("xxxx") are not files. */
    @SuppressWarnings("unchecked")
    private void collectImages(Map<String, Object> map) {
        for (Object value : map.values()) {
            if (value instanceof Map) {
                collectImages((Map<String, Object>) value);
            } else if (value instanceof String && !((String) value).contains("xxxx")
                    && ((String) value).matches("(?i)https?://\\S+\\.(png|jpg|jpeg|gif)(\\?\\S*)?")) {
                imageSet.add((String) value);
            }
        }
    }

    public Set<String> getImageSet() {
        return imageSet;
    }

    public Set<String> getImageIds() {
        return imageIds;
    }

    public Set<String> getResourceItems() {
        return resourceItems;
    }

    public Map<String, String> getCutPicInfo() {
        return cutPicInfo;
    }
}
