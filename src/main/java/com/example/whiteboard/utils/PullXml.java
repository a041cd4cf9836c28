/*
 * Parses an XML string with XmlPullParser into a list of TextProperty entries and stores the list
 * on the given model through setTextContent. The mode depends on whether the raw string contains
 * "TEXTFORMAT" anywhere. In that mode each FONT element yields one entry with its own SIZE and
 * COLOR. Otherwise FONT tags only update a running SIZE and COLOR, and each P element yields an
 * entry using the values last seen. A parse error prints the stack trace and returns null.
 */
package com.example.whiteboard.utils;

import com.example.whiteboard.module.PaintDataModle;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullXml {
    public static PaintDataModle PullXml(String xmlStr, PaintDataModle model) {
        // These running values start empty and persist across P elements until another FONT tag
        // changes them.
        String SIZE = "";
        String COLOR = "";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int eventType = parser.getEventType();
            List<PaintDataModle.TextProperty> textPropertys = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The test checks the whole input rather than the current tag, so it gives
                        // the same answer for every tag in one call.
                        if (xmlStr.contains("TEXTFORMAT")) {
                            PaintDataModle.TextProperty textProperty = new PaintDataModle.TextProperty();
                            if ("FONT".equals(parser.getName())) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    String attributeName = parser.getAttributeName(i);
                                    if ("FACE".equals(attributeName)) {
                                        parser.getAttributeValue(i);//Font
                                    } else if ("SIZE".equals(attributeName)) {
                                        textProperty.setSIZE(parser.getAttributeValue(i));
                                    } else if ("COLOR".equals(attributeName)) {
                                        textProperty.setCOLOR(parser.getAttributeValue(i));
                                    }
                                }
                                // nextText returns the element's text and leaves the parser on its
                                // end tag; a FONT holding child elements makes it throw, and the
                                // call returns null. For example, <TEXTFORMAT><FONT
                                // SIZE="12">hi</FONT></TEXTFORMAT> gives one entry with size "12",
                                // text "hi" and no colour.
                                String p = parser.nextText();
                                textProperty.setTextStr(p);
                                textPropertys.add(textProperty);
                            }
                        } else {
                            if ("FONT".equals(parser.getName())) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    String attributeName = parser.getAttributeName(i);
                                    if ("FACE".equals(attributeName)) {
                                        //Font
                                    } else if ("SIZE".equals(attributeName)) {
                                        SIZE = parser.getAttributeValue(i);
                                    } else if ("COLOR".equals(attributeName)) {
                                        COLOR = parser.getAttributeValue(i);
                                    }
                                }
                            } else if ("P".equals(parser.getName())) {
                                PaintDataModle.TextProperty textProperty = new PaintDataModle.TextProperty();
                                // Uses the SIZE and COLOR from the latest FONT start tag seen
                                // before this P, or empty strings if there was none.
                                String p = parser.nextText();
                                textProperty.setCOLOR(COLOR);
                                textProperty.setSIZE(SIZE);
                                textProperty.setTextStr(p);
                                textPropertys.add(textProperty);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
                // Runs on every pass with the same growing list, so if a later step throws, the
                // model already holds the entries parsed so far.
                model.setTextContent(textPropertys);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }


}
