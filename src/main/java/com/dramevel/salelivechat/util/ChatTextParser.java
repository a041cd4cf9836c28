/*
 * Converts chat text to and from an XML text-flow markup and builds chat message models from web
 * messages, all through one shared instance. toFlowXml splits text into emoji and text fragments
 * and writes each one as an img or span element inside group elements under a TextFlow root.
 * parseFlowXml reads such XML back into one list of string fragments per group, turning each img
 * source into a bracketed file name. toMessageModel calls parseFlowXml and then reads the
 * recording fields that parseFlowXml resets and may set. The parse must therefore come first, and
 * concurrent callers share those fields.
 */
package com.dramevel.salelivechat.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.salelivechat.module.SLChatMessageModle;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 直播间 自己的消息 对话解析
 *
 */
public class ChatTextParser {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to obtain it.
     */
    private static ChatTextParser CHAT_PASER = new ChatTextParser();
    private ChatTextParser() {
    }

    public static ChatTextParser getInstance() {
        return CHAT_PASER;
    }

    // 是否有录音
    private boolean hasRecord = false;
    // 录音地址
    private String recordUrl;
    // 录音时长
    private String recordDuration;

    /***
     * 解析发送的消息类型(解析为消息模型)
     */
    public SLChatMessageModle toMessageModel( ChatWebModle userModel, boolean isOfficial, boolean isHaveAt) {

        // A null web message gives a null model.
        if (userModel == null) {
            return null;
        }

        // 构建用户信息
        SLChatMessageModle msgModel = new SLChatMessageModle();
        msgModel.setName(userModel.getName());  // 用户名称

        msgModel.setMsgSource(userModel.getMsgSource());
        msgModel.setTime(userModel.getTime());

        // The web model's type becomes the role.
        msgModel.setRole(userModel.getType());  // 设置用户角色

        // 构造消息
        if (!TextUtils.isEmpty(userModel.getMsg())) {  // 1，文本消息
            // parseFlowXml resets and may set hasRecord, recordUrl and recordDuration, which the
            // check below reads right after.
            msgModel.setMsgList(parseFlowXml(userModel.getMsg(), isOfficial, isHaveAt));

            // 是否为正常录音
            if (hasRecord && recordUrl != null & recordDuration != null) {
                msgModel.setMsgType(1);   // 录音类型
                msgModel.setRecordDuration(recordDuration);
                msgModel.setRecordUrl(recordUrl);
            } else {
                msgModel.setMsgType(0);   // 文本类型
            }
        } else {  // 2，语音录音
            // No text means a local voice recording. If reading the record data throws, for
            // example a NullPointerException when getRecordData returns null, the whole message is
            // dropped as null.
            msgModel.setMsgType(1);
            msgModel.setLocatRecord(true);
            try {
                msgModel.setRecordDuration(userModel.getRecordData().getDuration());
                msgModel.setRecordUrl(userModel.getRecordData().getUrl());
                msgModel.setRecordId(userModel.getRecordData().getId());
            } catch (Exception e) {
                return null;
            }
        }

        return msgModel;
    }

    // 转化成xml格式
    public String toFlowXml(String text, Context activity) {
        // Each outer list from split becomes one group element, and each string in it becomes an
        // img or a span.
        List<List<String>> items = EmojiSpanner.split(text);  // 表情，文字划分
        StringWriter stringWriter = new StringWriter();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer serializer = factory.newSerializer();
            serializer.setOutput(stringWriter);
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "TextFlow");
            serializer.attribute("", " whiteSpaceCollapse", "preserve");
            serializer.attribute("", " version", "3.0.0");
            serializer.attribute("", "", "http://ns.adobe.com/textLayout/2008");

            for (int i = 0; i < items.size(); i++) {
                serializer.startTag(null, "");
                List<String> item = items.get(i);
                for (int j = 0; j < item.size(); j++) {
                    String str = item.get(j);
                    // 是否为表情
                    if (str.startsWith("[") && str.endsWith(".png]")) {
                        serializer.startTag(null, "img");
                        if (str.length() > 1) {
                            str = str.substring(1, str.length() - 1);   // 去掉 [ ]
                        }
                        serializer.attribute("", "source",
                                ChatConstants.IMAGE_URL_PREFIX + str + "");
                        serializer.endTag(null, "img");
                    } else {
                        // 纯文字消息
                        serializer.startTag(null, "span");
                        // The serializer escapes the fragment text as XML character data.
                        serializer.text(items.get(i).get(j));
                        serializer.endTag(null, "span");
                    }
                }
                serializer.endTag(null, "");
            }
            serializer.endTag(null, "TextFlow");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String flow = stringWriter.toString();
        // An empty result shows a centered toast and is still returned.
        if (TextUtils.isEmpty(flow)) {
            ToastUtil.showCenterToast(activity, "");
        }
        return flow;
    }

    public List<List<String>> parseFlowXml(String flowXml, boolean isOfficial, boolean isHaveAt) {
        List<List<String>> dataList = new ArrayList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(flowXml.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        List<String> items = null;
        // Recording state is cleared at the start of every parse, so it describes only the latest
        // input.
        hasRecord = false;
        recordUrl = null;
        recordDuration = null;
        try {
            parser.setInput(bais, "UTF-8");
            int eventType = parser.getEventType();
            // A group's list is created at its start tag and added to dataList at its end tag;
            // start tags met while no group is open add nothing.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("".equals(parser.getName())) {
                            items = new ArrayList<>();
                        }
                        if (items != null) {
                            if ("span".equals(parser.getName())) {
                                // nextText reads up to and consumes the matching end tag, so the
                                // loop never sees a span end tag.
                                items.add(parser.nextText());
                            }

                            if ("".equals(parser.getName())) {
                                String text = parser.nextText();
                                if (isOfficial && isHaveAt) {
                                    text = "<!@#$%&**&%KoolearnChatTagStart>" + text + "<koolearnChatTagEnd!@#$%&**&%>";
                                }
                                items.add(text);
                            }

                            if ("img".equals(parser.getName())) {
                                // The emoji name is the text after the last slash, cut at the
                                // first question mark if there is one: a source ending in
                                // emoji/smile.png?v=2 gives [smile.png]. A missing source
                                // attribute leaves url null and throws, which the catch below
                                // handles.
                                String url = parser.getAttributeValue(null, "source");  // 获取表情名称
                                int start = url.lastIndexOf("/");
                                int end = url.length();
                                if (url.contains("?")) {
                                    end = url.indexOf("?");
                                }
                                items.add("[" + url.substring(start + 1, end) + "]");
                            }

                            if ("".equals(parser.getName())) {
                                // 存在录音
                                hasRecord = true;
                                recordUrl = parser.getAttributeValue(null, "source");
                                recordDuration = parser.getAttributeValue(null, "duration");
                                items.add("");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("".equals(parser.getName())) {
                            dataList.add(items);
                            items = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }
}
