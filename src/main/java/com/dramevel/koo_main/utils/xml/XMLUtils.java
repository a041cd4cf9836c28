/*
 * Parses small XML strings with Android's pull parser, walking events until the end of the
 * document. resolveMediaCutInfo turns each cut element into a MediaCutVo from its id, startTime
 * and endTime attributes. getLogEnableVal returns the text inside postLogEnable.
 */
package com.dramevel.koo_main.utils.xml;

import android.util.Xml;

import com.dramevel.koo_main.module.vod.MediaCutVo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLUtils {

    //解析xml字符串
    public static List<MediaCutVo> resolveMediaCutInfo(String resultXml) {
        // Blank or null input returns null rather than an empty list, so callers must tell the two
        // apart.
        if (resultXml == null || resultXml.trim().isEmpty()) {
            return null;
        }

        List<MediaCutVo> mediaCutList = new ArrayList<MediaCutVo>();
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(resultXml.getBytes());
            int event = pullParser.getEventType(); //获取事件类型
            pullParser.setInput(byteInputStream, "utf-8");   //设置输入流 并指明编码方式
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("cut")) {
                            MediaCutVo mediaCut = new MediaCutVo();
                            mediaCut.setCutId(pullParser.getAttributeValue(null, "id"));
                            // Long.parseLong throws on a missing or non-numeric time; the catch
                            // below then ends parsing, and the list keeps only the cuts read
                            // before that one.
                            mediaCut.setStartTime(Long.parseLong(pullParser.getAttributeValue(null, "startTime")));
                            mediaCut.setEndTime(Long.parseLong(pullParser.getAttributeValue(null, "endTime")));
                            mediaCutList.add(mediaCut);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaCutList;
    }

    public static String getLogEnableVal(String cmsRsa) {
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(cmsRsa.getBytes()), "utf-8");     //设置输入流 并指明编码方式
            int event = pullParser.getEventType(); //获取事件类型
            String result = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // On the opening tag the parser is moved one event forward and its text
                        // taken, so <postLogEnable>true</postLogEnable> yields "true"; the loop
                        // goes on, so a later such tag overrides an earlier one.
                        if (pullParser.getName().equals("postLogEnable")) {
                            pullParser.next();
                            result = pullParser.getText();
                        }
                        break;
                }
                event = pullParser.next();
            }
            // Null when no postLogEnable tag was found; the "" below is returned when parsing or a
            // null argument throws.
            return result;
        } catch (Exception e) {
        }
        return "";
    }

}
