/*
 * Turns a downloaded room XML file into on-disk caches and a download list. loadFileInfos sets the
 * room id, download type and root directory that the other methods read. parseRoomXml then reads
 * <root>/<classId>.new.xml through parseMap into nested maps, serializes five named sections to
 * one file and most other sections to files of their own, and builds FileInfo entries for document
 * page images and stream files. The add methods append to the shared fileInfos list, so they rely
 * on parseRoomXml having recreated it. isWithin drops section, document and stream names that
 * would resolve outside the room directory.
 */
package com.minevan.store;

import android.util.Xml;

import com.minevan.DownloadConfig;
import com.minevan.download.entites.FileInfo;
import com.minevan.utils.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 *	用于解析下载的课堂xml文件
 */
public class XmlFileInfoParser {
    /**
     * Result list, recreated on each parseRoomXml call and filled by addPageFileInfos and
     * addStreamFileInfos.
     */
    private ArrayList<FileInfo> fileInfos;

    /**
     * Set to downloadDir + classId by loadFileInfos; until then it is empty and every path built
     * from it is relative to the filesystem root.
     */
    private String rootDir = "";

    private String classId;

    /**
     * Passed to DownloadUtils to choose the stream base URL and whether .flv stream names become
     * .mp4.
     */
    private int downType = 1;

    public XmlFileInfoParser() {
    }

    /**
     * Sets classId, downType and rootDir before parsing, which parseRoomXml needs. Returns null
     * when parsing fails.
     */
    public ArrayList<FileInfo> loadFileInfos(String classId,int downType){
        this.classId = classId;
        this.downType = downType;

        this.rootDir = DownloadConfig.downloadDir + classId;

        ArrayList<FileInfo> fileInfos1;
        fileInfos1 = parseRoomXml();

        return fileInfos1;
    }

    /**
     * Returns the filled list, or null if any step throws, for example a missing XML file, a
     * missing section that leaves a null map, or a non-numeric PageCount.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<FileInfo> parseRoomXml() {
        DownloadUtils.makeDirs(rootDir);
        fileInfos = new ArrayList<FileInfo>();
        String[] keys = { "recordinfo", "roominfo", "docsall", "shapeIndex",
                "playBackInfo" };
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(rootDir + "/" + classId
                    + ".new.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");
            Map<String, Object> keyValueMap = parseMap(parser);
            // parseMap stores each MAP element under its name attribute, and the root MAP holding
            // the room sections is looked up here under the key "".
            Map<String, Object> map = (HashMap<String, Object>) keyValueMap
                    .get("");

            Map<String, Object> completeMap = new HashMap<String, Object>();

            // Moves the five listed sections into completeMap and out of map, so the loop below
            // sees only the remaining sections. A missing key is stored as null.
            for (int i = 0; i < keys.length; i++) {
                completeMap.put(keys[i], map.get(keys[i]));
                map.remove(keys[i]);
            }
            String path = rootDir + "/" + classId + "_roominfo";
            // Deleting first also removes a directory left at that path, which FileOutputStream
            // could not open.
            FileUtils.deletePath(path);
            FileUtils.writeObject(path, completeMap);

            Map<String, Object> allStreamObject = new HashMap<String, Object>();

            // Every remaining section except scrollBarInfo and attaches is wrapped as a one-entry
            // map. For example, a section named s1 becomes {s1: its value} and is later written to
            // <root>/s1.
            for (String string : map.keySet()) {
                if (!"scrollBarInfo".equals(string)) {
                    if(!"attaches".equals(string)) {
                        Map<String, Object> streams = new HashMap<String, Object>();
                        streams.put(string, map.get(string));
                        allStreamObject.put(string, streams);
                    }
                }
            }

            for (String objStr : allStreamObject.keySet()) {

                final Map<String, Object> pageMap = (Map<String, Object>) allStreamObject
                        .get(objStr);
                final String objPath = rootDir + "/" + objStr;
                // A section name such as ../x resolves outside rootDir, so it is skipped and
                // nothing is written for it.
                if (!isWithin(rootDir, objPath)) {
                    continue;
                }
                // Each write runs on its own thread that is never joined, so these files may still
                // be incomplete when the method returns.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FileUtils.deletePath(objPath);
                        FileUtils.writeObject(objPath, pageMap);
                    }
                }).start();

            }

            // keys[4] is playBackInfo, so this map holds that section. keys[2] below is docsall.
            Map<String, Object> shapeIndexMap = (Map<String, Object>) completeMap
                    .get(keys[4]);
            Map<String, String> validPageId = collectPageIds(shapeIndexMap);

            Map<String, Object> docuAllMap = (Map<String, Object>) completeMap
                    .get(keys[2]);
            addPageFileInfos(docuAllMap, validPageId);
            addStreamFileInfos(shapeIndexMap);

            System.out.println("readXMLByPull over write roominfo to file");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return fileInfos;
    }

    /**
     * Walks each section entry, its data map, each item and the item's operation map, and collects
     * every pageId as its String form into a map used as a set, with key equal to value. Entries
     * without data, items without operation and operations without pageId are skipped.
     */
    public Map<String, String> collectPageIds(Map<String, Object> shapeIndexMap) {
        Map<String, String> pageIds = new HashMap<>();
        for (String key : shapeIndexMap.keySet()) {
            Map<String, Object> objMap = (Map<String, Object>) shapeIndexMap.get(key);

            if (!objMap.containsKey("data")) {
                continue;
            }

            Map<String, Object> dataMap = (Map<String, Object>) objMap.get("data");

            for (String dataKey : dataMap.keySet()) {
                Map<String, Object> dataSubMap = (Map<String, Object>) dataMap.get(dataKey);
                if (!dataSubMap.containsKey("operation")) {
                    continue;
                }
                Map<String, Object> operationMap = (Map<String, Object>) dataSubMap.get("operation");
                if (!operationMap.containsKey("pageId")) {
                    continue;
                }
                String pageId = String.valueOf(operationMap.get("pageId"));
                pageIds.put(pageId, pageId);
            }
        }

        return pageIds;
    }

    /**
     * Adds one image download for each document page whose id appears in validPageId. The id is
     * docId followed by the four-digit page number, so DocID 12 page 3 matches pageId "120003".
     * Documents with DocType "1" are skipped, and so are those whose DocID would leave rootDir.
     */
    public void addPageFileInfos(Map<String, Object> docuAllMap, Map<String, String> validPageId) {
        for (String key : docuAllMap.keySet()) {
            Map<String, Object> objMap = (Map<String, Object>) docuAllMap
                    .get(key);
            String base = String.valueOf(objMap.get("BKFile"));
            String docId = String.valueOf(objMap.get("DocID"));
            String docName = String.valueOf(objMap.get("DocName"));
            String docType = String.valueOf(objMap.get("DocType"));
            // A missing or non-numeric PageCount throws here, and parseRoomXml then returns null.
            int pageCount = Integer.parseInt(String.valueOf(objMap.get("PageCount")));

            if ("1".equals(docType)) { // 跳过类型为1的文档
                continue;
            }

            if (!isWithin(rootDir, rootDir + "/" + docId)) {
                continue;
            }

            for (int i = 1; i <= pageCount; i++) {
                String pageName = FileUtils.formatPageIndex(i);
                if(validPageId == null || !validPageId.containsKey(docId + pageName)) {
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                // Every page entry takes the numeric classId as its id, so classId must parse as
                // an int.
                fileInfo.setId(Integer.parseInt(classId));
                fileInfo.setFileType(3);
                fileInfo.setFileName(pageName + ".png");
                // Every "xxxx" in BKFile is replaced by the page name, so page 3 substitutes 0003.
                fileInfo.setUrl(base.replace("xxxx", pageName));
                fileInfo.setFinished(0L);
                fileInfo.setDirName(classId + "/" + docId);
                fileInfos.add(fileInfo);
            }
        }
    }

    /**
     * Adds one stream download of file type 2 for each operation carrying a streamName. Ids are 1,
     * 2, 3 and so on, in map iteration order.
     */
    public void addStreamFileInfos(Map<String, Object> shapeIndexMap) {
        int index = 0;
        for (String key : shapeIndexMap.keySet()) {
            Map<String, Object> objMap = (Map<String, Object>) shapeIndexMap
                    .get(key);

            if (!objMap.containsKey("data")) {
                continue;
            }

            Map<String, Object> dataMap = (Map<String, Object>) objMap.get("data");

            for (String dataKey : dataMap.keySet()) {
                Map<String, Object> dataSubMap = (Map<String, Object>) dataMap.get(dataKey);
                if (!dataSubMap.containsKey("operation")) {
                    continue;
                }
                Map<String, Object> operationMap = (Map<String, Object>) dataSubMap.get("operation");
                if (!operationMap.containsKey("streamName")) {
                    continue;
                }

                // The id is counted before the isWithin check, so a skipped name still uses up an
                // id.
                index++;

                String fileName = String.valueOf(operationMap.get("streamName"));
                FileInfo fileInfo = new FileInfo();
                fileInfo.setId(index);

                if(fileName != null) {
                    if(DownloadUtils.isCloudType(downType)) {
                        // For cloud download types the name is stored and requested as .mp4, so
                        // a.flv becomes a.mp4.
                        fileName = fileName.replace(".flv",".mp4");
                    }
                }

                if (!isWithin(rootDir, rootDir + "/" + fileName)) {
                    continue;
                }

                // The URL is the type's base URL + classId + "/" + file name, and the file is
                // placed in downloadDir/classId.
                fileInfo.setUrl(DownloadUtils.getBaseUrl(downType) + classId + "/" + fileName);
                fileInfo.setFileType(2);
                fileInfo.setDirName(classId);
                fileInfo.setFinished(0L);
                fileInfo.setFileName(fileName);

                fileInfos.add(fileInfo);
            }
        }
    }

    /**
     * Both paths are canonicalized, which resolves .. and symbolic links. The target must start
     * with the base plus a separator, so the base itself and a sibling such as <root>2 both fail.
     * An IOException also yields false.
     */
    private static boolean isWithin(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recursively builds a map from the parser's current position. A MAP element becomes a nested
     * map under its name attribute. Any other element maps its name attribute to the text of the
     * event right after its start tag. A call returns once its closing MAP tag is reached, after
     * advancing one event past it. That is why the caller re-reads the event type and continues
     * without calling next. Parser errors are rethrown as RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> parseMap(XmlPullParser parser) {
        Map<String, Object> map = new HashMap<String, Object>();
        int eventType;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A missing name attribute gives a null key, which HashMap accepts.
                        String key = parser.getAttributeValue("", "name");
                        String name = parser.getName();
                        if ("MAP".equals(name)) {
                            parser.next();
                            Map<String, Object> m = parseMap(parser);
                            map.put(key, m);
                            eventType = parser.getEventType();
                            continue;
                        } else {
                            parser.next();
                            String value = parser.getText();
                            map.put(key, value);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("MAP".equals(parser.getName())) {
                            parser.next();
                            return map;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return map;
    }


}
