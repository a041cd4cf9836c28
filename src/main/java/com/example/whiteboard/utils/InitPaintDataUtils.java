/*
 * Turns one whiteboard message, given as a Map of loosely typed values, into a PaintDataModle.
 * initPaintData copies the top-level ids and stops at a shape-removal event. Otherwise it builds a
 * sharpBean from the nested "sharp" map, then picks one shape kind by substring match on its
 * factoryID and fills the matching property and definition objects. getPropertyData supplies
 * per-key defaults while the property maps are read. Any exception during this walk makes the
 * whole call return null, so callers never receive a partly filled model.
 */
package com.example.whiteboard.utils;

import com.example.whiteboard.module.PaintDataModle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitPaintDataUtils {

    /**
     * Each field is reassigned on every initPaintData call and keeps only the objects from the
     * most recent call; the returned model carries the same objects.
     */
    private PaintDataModle paintDataModle;
    private PaintDataModle.sharpBean sharpBean;
    private PaintDataModle.MarkerShapePropertyData markerShapePropertyData;
    private PaintDataModle.CircleShapePropertyData circleShapePropertyData;
    private PaintDataModle.CircleShapeDefinitionDataBean circleShapeDefinitionDataBean;
    private PaintDataModle.ArrowShapePropertyData arrowShapePropertyData;
    private PaintDataModle.ArrowShapeDefinitionDataBean arrowShapeDefinitionDataBean;
    private PaintDataModle.LineShapePropertyData lineShapePropertyData;
    private PaintDataModle.LineShapeDefinitionDataBean lineShapeDefinitionDataBean;
    private PaintDataModle.SimpleShapePropertyData simpleShapePropertyData;
    private PaintDataModle.TextShapePropertyDataData textShapePropertyDataData;
    private PaintDataModle.BitmapShapePropertyDataData bitmapShapePropertyDataData;

    /**
     * Expects message to hold eventType, MeetBuddyID, PageID and sharpID. A missing key is not an
     * error, because String.valueOf turns null into the text "null", and that text never equals
     * "shapeRemove". A null message throws inside the try and yields null.
     */
    public PaintDataModle initPaintData(Map message) {
        try {
            paintDataModle = new PaintDataModle();
            paintDataModle.setEventType(String.valueOf(message.get("eventType")));
            paintDataModle.setMeetBuddyID(String.valueOf(message.get("MeetBuddyID")));
            paintDataModle.setPageID(String.valueOf(message.get("PageID")));
            paintDataModle.setSharpID(String.valueOf(message.get("sharpID")));
            // A removal needs only the ids, so the model is returned with no sharpBean and "sharp"
            // is never read. equals is case-sensitive, so "ShapeRemove" takes the other branch.
            if (paintDataModle.getEventType().equals("shapeRemove")) {
                paintDataModle.setSharpBean(null);
                return paintDataModle;
            } else {
                sharpBean = new PaintDataModle.sharpBean();
                // If "sharp" is absent, the first sharp.get throws NullPointerException; if it is
                // not a Map, the cast throws ClassCastException. Either way the catch returns
                // null.
                Map sharp = (Map) message.get("sharp");
                String factoryId = String.valueOf(sharp.get("factoryID"));
                sharpBean.setFactoryID(factoryId);
                sharpBean.setY(String.valueOf(sharp.get("y")));
                sharpBean.setX(String.valueOf(sharp.get("x")));
                // The bean's id comes from the nested "shapeID" key, not from the top-level
                // "sharpID" copied onto the model, so the two can differ.
                sharpBean.setSharpID(String.valueOf(sharp.get("shapeID")));
                sharpBean.setRotation(String.valueOf(sharp.get("rotation")));
                sharpBean.setWidth(String.valueOf(sharp.get("width")));
                sharpBean.setHeight(String.valueOf(sharp.get("height")));
                // Branches are tried in this order and the first matching factoryID substring
                // wins. Matching is case-sensitive, so "WBlineArrowShapeFactory" and
                // "WBLineShapeFactory" differ only in the case of the l. A factoryID that matches
                // none leaves only the common position and size fields set.
                if (factoryId.contains("WBMarkerShapeFactory")) {
                    markerShapePropertyData = new PaintDataModle.MarkerShapePropertyData();
                    // A null propertyData makes getPropertyData throw, which ends the call with
                    // null; the same holds in every branch below.
                    Map propertyData = (Map) sharp.get("propertyData");
                    markerShapePropertyData.setAlpha(getPropertyData(propertyData, "alpha", "1"));
                    markerShapePropertyData.setLineThickness(getPropertyData(propertyData, "lineThickness", "6"));
                    markerShapePropertyData.setLineColor(getPropertyData(propertyData, "lineColor", "0"));
                    markerShapePropertyData.setHtmlText(getPropertyData(propertyData, "htmlText", ""));
                    sharpBean.setMarkerShapePropertyData(markerShapePropertyData);

                    List<PaintDataModle.MarkerShapeDefinitionDataBean> markerShapeDefinitionDataBeanList = new ArrayList<>();
                    // For markers, definitionData is a list of point maps, and each map becomes
                    // one bean in the same order. For example, [{x:1,y:2},{x:3,y:4}] gives two
                    // beans, "1","2" then "3","4". An empty list gives an empty bean list.
                    List<Map> definitionData = (List<Map>) sharp.get("definitionData");
                    for (int i = 0; i < definitionData.size(); i++) {
                        PaintDataModle.MarkerShapeDefinitionDataBean markerShapeDefinitionDataBean = new PaintDataModle.MarkerShapeDefinitionDataBean();
                        Map map = definitionData.get(i);
                        markerShapeDefinitionDataBean.setX(String.valueOf(map.get("x")));
                        markerShapeDefinitionDataBean.setY(String.valueOf(map.get("y")));
                        markerShapeDefinitionDataBeanList.add(markerShapeDefinitionDataBean);
                    }
                    sharpBean.setMarkerShapeDefinitionDataBeanList(markerShapeDefinitionDataBeanList);
                } else if (factoryId.contains("WBCircleShapeFactory")) {
                    circleShapePropertyData = new PaintDataModle.CircleShapePropertyData();
                    Map propertyData = (Map) sharp.get("propertyData");
                    circleShapePropertyData.setDropShadow(getPropertyData(propertyData, "dropShadow", "0"));
                    circleShapePropertyData.setAlpha(getPropertyData(propertyData, "alpha", "1"));
                    circleShapePropertyData.setLineThickness(getPropertyData(propertyData, "lineThickness", "6"));
                    circleShapePropertyData.setLineColor(getPropertyData(propertyData, "lineColor", "0"));
                    circleShapePropertyData.setGradientFill(getPropertyData(propertyData, "gradientFill", "0"));
                    circleShapePropertyData.setHtmlText(getPropertyData(propertyData, "htmlText", ""));
                    sharpBean.setCircleShapePropertyData(circleShapePropertyData);

                    circleShapeDefinitionDataBean = new PaintDataModle.CircleShapeDefinitionDataBean();
                    // For circles, definitionData is a single map with r, rx and ry rather than
                    // the marker's list; a missing key is stored as "null".
                    Map definitionData = (Map) sharp.get("definitionData");
                    circleShapeDefinitionDataBean.setR(String.valueOf(definitionData.get("r")));
                    circleShapeDefinitionDataBean.setRy(String.valueOf(definitionData.get("ry")));
                    circleShapeDefinitionDataBean.setRx(String.valueOf(definitionData.get("rx")));
                    sharpBean.setCircleShapeDefinitionDataBean(circleShapeDefinitionDataBean);
                } else if (factoryId.contains("WBlineArrowShapeFactory")) {
                    arrowShapePropertyData = new PaintDataModle.ArrowShapePropertyData();
                    Map propertyData = (Map) sharp.get("propertyData");
                    arrowShapePropertyData.setDropShadow(getPropertyData(propertyData, "dropShadow", "0"));
                    arrowShapePropertyData.setAlpha(getPropertyData(propertyData, "alpha", "1"));
                    arrowShapePropertyData.setLineThickness(getPropertyData(propertyData, "lineThickness", "6"));
                    arrowShapePropertyData.setLineColor(getPropertyData(propertyData, "lineColor", "0"));
                    arrowShapePropertyData.setGradientFill(getPropertyData(propertyData, "gradientFill", "0"));
                    arrowShapePropertyData.setHtmlText(getPropertyData(propertyData, "htmlText", ""));
                    sharpBean.setArrowShapePropertyData(arrowShapePropertyData);

                    arrowShapeDefinitionDataBean = new PaintDataModle.ArrowShapeDefinitionDataBean();
                    // Arrow and line definitions read the same five keys; only the bean type
                    // differs.
                    Map definitionData = (Map) sharp.get("definitionData");
                    arrowShapeDefinitionDataBean.setArrowHead(String.valueOf(definitionData.get("arrowHead")));
                    arrowShapeDefinitionDataBean.setHeadPercentY(String.valueOf(definitionData.get("headPercentY")));
                    arrowShapeDefinitionDataBean.setBasePercentY(String.valueOf(definitionData.get("basePercentY")));
                    arrowShapeDefinitionDataBean.setBasePercentX(String.valueOf(definitionData.get("basePercentX")));
                    arrowShapeDefinitionDataBean.setHeadPercentX(String.valueOf(definitionData.get("headPercentX")));
                    sharpBean.setArrowShapeDefinitionDataBean(arrowShapeDefinitionDataBean);
                } else if (factoryId.contains("WBLineShapeFactory")) {
                    lineShapePropertyData = new PaintDataModle.LineShapePropertyData();
                    Map propertyData = (Map) sharp.get("propertyData");
                    lineShapePropertyData.setDropShadow(getPropertyData(propertyData, "dropShadow", "0"));
                    lineShapePropertyData.setAlpha(getPropertyData(propertyData, "alpha", "1"));
                    lineShapePropertyData.setLineThickness(getPropertyData(propertyData, "lineThickness", "6"));
                    lineShapePropertyData.setLineColor(getPropertyData(propertyData, "lineColor", "0"));
                    lineShapePropertyData.setGradientFill(getPropertyData(propertyData, "gradientFill", "0"));
                    lineShapePropertyData.setHtmlText(getPropertyData(propertyData, "htmlText", ""));
                    sharpBean.setLineShapePropertyData(lineShapePropertyData);

                    lineShapeDefinitionDataBean = new PaintDataModle.LineShapeDefinitionDataBean();
                    Map definitionData = (Map) sharp.get("definitionData");
                    lineShapeDefinitionDataBean.setArrowHead(String.valueOf(definitionData.get("arrowHead")));
                    lineShapeDefinitionDataBean.setHeadPercentY(String.valueOf(definitionData.get("headPercentY")));
                    lineShapeDefinitionDataBean.setBasePercentY(String.valueOf(definitionData.get("basePercentY")));
                    lineShapeDefinitionDataBean.setBasePercentX(String.valueOf(definitionData.get("basePercentX")));
                    lineShapeDefinitionDataBean.setHeadPercentX(String.valueOf(definitionData.get("headPercentX")));
                    sharpBean.setLineShapeDefinitionDataBean(lineShapeDefinitionDataBean);
                } else if (factoryId.contains("WBSimpleShapeFactory")) {
                    simpleShapePropertyData = new PaintDataModle.SimpleShapePropertyData();
                    Map propertyData = (Map) sharp.get("propertyData");
                    simpleShapePropertyData.setDropShadow(getPropertyData(propertyData, "dropShadow", "0"));
                    simpleShapePropertyData.setAlpha(getPropertyData(propertyData, "alpha", "1"));
                    simpleShapePropertyData.setLineThickness(getPropertyData(propertyData, "lineThickness", "6"));
                    simpleShapePropertyData.setLineColor(getPropertyData(propertyData, "lineColor", "0"));
                    simpleShapePropertyData.setGradientFill(getPropertyData(propertyData, "gradientFill", "0"));
                    simpleShapePropertyData.setHtmlText(getPropertyData(propertyData, "htmlText", ""));
                    sharpBean.setSimpleShapePropertyData(simpleShapePropertyData);

                    // Simple shapes keep definitionData unparsed, as the String.valueOf text of
                    // whatever value was sent.
                    sharpBean.setDefinitionData(String.valueOf(sharp.get("definitionData")));
                } else if (factoryId.contains("WBTextShapeFactory")) {
                    // Text and image shapes read only propertyData, and any definitionData they
                    // carry is ignored.
                    textShapePropertyDataData = new PaintDataModle.TextShapePropertyDataData();
                    Map propertyData = (Map) sharp.get("propertyData");
                    textShapePropertyDataData.setHtmlText(getPropertyData(propertyData, "htmlText", ""));
                    sharpBean.setTextShapePropertyDataData(textShapePropertyDataData);
                } else if (factoryId.contains("wbimageShape")) {
                    bitmapShapePropertyDataData = new PaintDataModle.BitmapShapePropertyDataData();
                    Map propertyData = (Map) sharp.get("propertyData");
                    // This key is "ImageUrl" with a capital I, unlike the lower-camel keys
                    // elsewhere.
                    bitmapShapePropertyDataData.setImageUrl(getPropertyData(propertyData, "ImageUrl", ""));
                    sharpBean.setBitmapShapePropertyDataData(bitmapShapePropertyDataData);
                }

                // Reached for every factoryID, including one that matches no branch.
                paintDataModle.setSharpBean(sharpBean);
            }
        } catch (Exception e) {
            // The cause is discarded, so a missing key path and a wrong cast look the same to
            // callers.
            return null;
        }

        return paintDataModle;
    }

    /**
     * Returns defualt when the key is missing or maps to null, otherwise the value's
     * String.valueOf text. For example, with {alpha=0.5} the key "alpha" gives "0.5", while
     * "lineThickness" with default "6" gives "6". An empty string or 0 stored under the key is
     * returned as is, not replaced. dropshadow is simply the key to look up, whatever property it
     * names.
     */
    private String getPropertyData(Map propertyData, String dropshadow, String defualt) {
        if (propertyData.get(dropshadow) == null) {
            return String.valueOf(defualt);
        } else {
            return String.valueOf(propertyData.get(dropshadow));
        }
    }

}
