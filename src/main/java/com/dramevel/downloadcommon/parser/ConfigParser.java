package com.dramevel.downloadcommon.parser;

import android.util.Xml;

import com.dramevel.downloadcommon.listener.StateListener;
import com.dramevel.downloadcommon.module.ErrorCode2;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the board config (.new.xml) of a recorded class on a worker thread and collects what the
 * download needs: image URLs (attribute values that are http(s) links to .png/.jpg/.jpeg/.gif),
 * picture ids ("picid" attributes), resource file names ("res" attributes) and the cut-picture
 * URL template of each picture-id prefix ("cutpic" elements: prefix, url). The end of the parse is
 * reported as onPause, a failure as onError.
 */
public class ConfigParser {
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
                    listener.onPause();
                } catch (Exception e) {
                    listener.onError(ErrorCode2.FILE_ERROR, e);
                }
            }
        }).start();
    }

    private void parse() throws Exception {
        InputStream in = new FileInputStream(xmlPath);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("cutpic".equals(parser.getName())) {
                    cutPicInfo.put(parser.getAttributeValue(null, "prefix"), parser.getAttributeValue(null, "url"));
                }
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);
                    if ("picid".equals(name)) {
                        imageIds.add(value);
                    } else if ("res".equals(name)) {
                        resourceItems.add(value);
                    } else if (value.matches("(?i)https?://\\S+\\.(png|jpg|jpeg|gif)(\\?\\S*)?")) {
                        imageSet.add(value);
                    }
                }
            }
        } finally {
            in.close();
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
