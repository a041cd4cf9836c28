/*
 * Plain data tree for one whiteboard event. The outer object names the event type, sender, page
 * and shape id, and holds a sharpBean whose slots carry the style and geometry of each shape kind,
 * plus text runs. No method parses, checks or converts anything: every setter stores the value or
 * reference it gets, and every getter returns it unchanged. Numbers and colours therefore stay
 * Strings for the reader to parse, and any slot that is not filled stays null.
 */
package com.example.whiteboard.module;

import java.util.List;

/**
 * One whiteboard event as the room sends it: added, changed or removed shape on a page, with the
 * shape and its kind-specific data (all values kept as the text sent).
 */
public class PaintDataModle {
    /**
     * Kept as the raw text sent. This class defines no set of allowed values, so callers compare
     * the strings themselves.
     */
    private String eventType;
    /**
     * Stored as given, including null or empty, with no format check.
     */
    private String MeetBuddyID;
    /**
     * Text, not a number; nothing here checks it against PublicData.allPageNum.
     */
    private String PageID;
    /**
     * Separate from the sharpBean's own sharpID. No setter copies one into the other, so a writer
     * that needs them equal must set both.
     */
    private String sharpID;
    /**
     * Null until setSharpBean is called, so readers must check it before reading its slots.
     */
    private sharpBean sharpBean;
    /**
     * A primitive, so it reads false until set, unlike the String fields, which read null.
     */
    private boolean needAnimation;
    /**
     * Kept by reference, so adding to the list passed in, or to the one returned, changes this
     * event too.
     */
    private List<TextProperty> textContent;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getMeetBuddyID() {
        return MeetBuddyID;
    }

    public void setMeetBuddyID(String MeetBuddyID) {
        this.MeetBuddyID = MeetBuddyID;
    }

    public String getPageID() {
        return PageID;
    }

    public void setPageID(String PageID) {
        this.PageID = PageID;
    }

    public String getSharpID() {
        return sharpID;
    }

    public void setSharpID(String sharpID) {
        this.sharpID = sharpID;
    }

    /**
     * Returns the stored object itself, so edits to its fields change this event.
     */
    public sharpBean getSharpBean() {
        return sharpBean;
    }

    /**
     * Replaces the whole shape. Passing null removes it, and later getSharpBean calls return null.
     */
    public void setSharpBean(sharpBean sharpBean) {
        this.sharpBean = sharpBean;
    }

    public boolean isNeedAnimation() {
        return needAnimation;
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    public List<TextProperty> getTextContent() {
        return textContent;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setTextContent(List<TextProperty> textContent) {
        this.textContent = textContent;
    }

    /** A shape: its factory (kind), id, box and rotation, and the data of its kind. */
    public static class sharpBean {
        /**
         * Text tag of the shape kind. Which slot below is filled is up to whoever builds this
         * object, because nothing here ties the tag to a slot.
         */
        private String factoryID;
        private String sharpID;
        /**
         * Box values are text. For example, "0.25" must go through Float.parseFloat before
         * drawing, and a null or empty value throws there.
         */
        private String x;
        private String y;
        private String width;
        private String height;
        /**
         * Also text, and this class attaches no unit to it.
         */
        private String rotation;
        /**
         * Unparsed definition text as sent, kept beside the typed definition slots below. Nothing
         * here fills those slots from it.
         */
        private String definitionData;
        /**
         * Style slots, one per shape kind, each null unless set. More than one may be set at once,
         * because no setter clears the others.
         */
        private MarkerShapePropertyData markerShapePropertyData;
        /**
         * May be null or empty, and readers must handle both.
         */
        private List<MarkerShapeDefinitionDataBean> markerShapeDefinitionDataBeanList;
        private CircleShapePropertyData circleShapePropertyData;
        /**
         * Holds a single radius set, unlike the marker's list of points.
         */
        private CircleShapeDefinitionDataBean circleShapeDefinitionDataBean;
        private ArrowShapePropertyData arrowShapePropertyData;
        private ArrowShapeDefinitionDataBean arrowShapeDefinitionDataBean;
        private LineShapePropertyData lineShapePropertyData;
        private LineShapeDefinitionDataBean lineShapeDefinitionDataBean;
        private SimpleShapePropertyData simpleShapePropertyData;
        /**
         * Text shapes carry their text here, separate from the outer textContent runs, and nothing
         * keeps the two in step.
         */
        private TextShapePropertyDataData textShapePropertyDataData;
        /**
         * Holds the image shape's address, stored without any check.
         */
        private BitmapShapePropertyDataData bitmapShapePropertyDataData;

        public String getFactoryID() {
            return factoryID;
        }

        public void setFactoryID(String factoryID) {
            this.factoryID = factoryID;
        }

        public String getSharpID() {
            return sharpID;
        }

        public void setSharpID(String sharpID) {
            this.sharpID = sharpID;
        }

        /**
         * Returns the raw text, so callers parse it each time; nothing here caches a number.
         */
        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getRotation() {
            return rotation;
        }

        public void setRotation(String rotation) {
            this.rotation = rotation;
        }

        public String getDefinitionData() {
            return definitionData;
        }

        public void setDefinitionData(String definitionData) {
            this.definitionData = definitionData;
        }

        /**
         * Returns null when this kind's slot was never set.
         */
        public MarkerShapePropertyData getMarkerShapePropertyData() {
            return markerShapePropertyData;
        }

        public void setMarkerShapePropertyData(MarkerShapePropertyData markerShapePropertyData) {
            this.markerShapePropertyData = markerShapePropertyData;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<MarkerShapeDefinitionDataBean> getMarkerShapeDefinitionDataBeanList() {
            return markerShapeDefinitionDataBeanList;
        }

        /**
         * Keeps the caller's list, so points added to it later appear here too.
         */
        public void setMarkerShapeDefinitionDataBeanList(List<MarkerShapeDefinitionDataBean> markerShapeDefinitionDataBeanList) {
            this.markerShapeDefinitionDataBeanList = markerShapeDefinitionDataBeanList;
        }

        public CircleShapePropertyData getCircleShapePropertyData() {
            return circleShapePropertyData;
        }

        public void setCircleShapePropertyData(CircleShapePropertyData circleShapePropertyData) {
            this.circleShapePropertyData = circleShapePropertyData;
        }

        public CircleShapeDefinitionDataBean getCircleShapeDefinitionDataBean() {
            return circleShapeDefinitionDataBean;
        }

        public void setCircleShapeDefinitionDataBean(CircleShapeDefinitionDataBean circleShapeDefinitionDataBean) {
            this.circleShapeDefinitionDataBean = circleShapeDefinitionDataBean;
        }

        public ArrowShapePropertyData getArrowShapePropertyData() {
            return arrowShapePropertyData;
        }

        public void setArrowShapePropertyData(ArrowShapePropertyData arrowShapePropertyData) {
            this.arrowShapePropertyData = arrowShapePropertyData;
        }

        public ArrowShapeDefinitionDataBean getArrowShapeDefinitionDataBean() {
            return arrowShapeDefinitionDataBean;
        }

        public void setArrowShapeDefinitionDataBean(ArrowShapeDefinitionDataBean arrowShapeDefinitionDataBean) {
            this.arrowShapeDefinitionDataBean = arrowShapeDefinitionDataBean;
        }

        public LineShapePropertyData getLineShapePropertyData() {
            return lineShapePropertyData;
        }

        public void setLineShapePropertyData(LineShapePropertyData lineShapePropertyData) {
            this.lineShapePropertyData = lineShapePropertyData;
        }

        public LineShapeDefinitionDataBean getLineShapeDefinitionDataBean() {
            return lineShapeDefinitionDataBean;
        }

        public void setLineShapeDefinitionDataBean(LineShapeDefinitionDataBean lineShapeDefinitionDataBean) {
            this.lineShapeDefinitionDataBean = lineShapeDefinitionDataBean;
        }

        public SimpleShapePropertyData getSimpleShapePropertyData() {
            return simpleShapePropertyData;
        }

        public void setSimpleShapePropertyData(SimpleShapePropertyData simpleShapePropertyData) {
            this.simpleShapePropertyData = simpleShapePropertyData;
        }

        public TextShapePropertyDataData getTextShapePropertyDataData() {
            return textShapePropertyDataData;
        }

        public void setTextShapePropertyDataData(TextShapePropertyDataData textShapePropertyDataData) {
            this.textShapePropertyDataData = textShapePropertyDataData;
        }

        /**
         * Null unless the image slot was set.
         */
        public BitmapShapePropertyDataData getBitmapShapePropertyDataData() {
            return bitmapShapePropertyDataData;
        }

        /**
         * Overwrites the slot, and passing null clears it.
         */
        public void setBitmapShapePropertyDataData(BitmapShapePropertyDataData bitmapShapePropertyDataData) {
            this.bitmapShapePropertyDataData = bitmapShapePropertyDataData;
        }
    }

    /** Pen stroke style. */
    public static class MarkerShapePropertyData {
        /**
         * Opacity as text, so "0.5" stays a String here until the reader parses it.
         */
        private String alpha;
        /**
         * Thickness as text, to be parsed to a number before it becomes a stroke width, for
         * example "2" to 2.
         */
        private String lineThickness;
        /**
         * Colour text in whatever form the sender used. No format is checked here, so the reader
         * chooses the parser.
         */
        private String lineColor;
        /**
         * Markup stored raw, not rendered or escaped here.
         */
        private String htmlText;

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getLineThickness() {
            return lineThickness;
        }

        public void setLineThickness(String lineThickness) {
            this.lineThickness = lineThickness;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public String getHtmlText() {
            return htmlText;
        }

        public void setHtmlText(String htmlText) {
            this.htmlText = htmlText;
        }
    }

    /** One point of a pen stroke, relative to the shape box. */
    public static class MarkerShapeDefinitionDataBean {
        /**
         * Both coordinates stay Strings and must be parsed. A null one means the point field was
         * never set.
         */
        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }
    }

    /** Ellipse style. */
    public static class CircleShapePropertyData {
        /**
         * A flag kept as text, not a boolean, so the reader compares or parses the string itself.
         */
        private String dropShadow;
        private String alpha;
        private String lineThickness;
        private String lineColor;
        /**
         * Fill description as sent, not parsed here.
         */
        private String gradientFill;
        private String htmlText;

        public String getDropShadow() {
            return dropShadow;
        }

        public void setDropShadow(String dropShadow) {
            this.dropShadow = dropShadow;
        }

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getLineThickness() {
            return lineThickness;
        }

        public void setLineThickness(String lineThickness) {
            this.lineThickness = lineThickness;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public String getGradientFill() {
            return gradientFill;
        }

        public void setGradientFill(String gradientFill) {
            this.gradientFill = gradientFill;
        }

        public String getHtmlText() {
            return htmlText;
        }

        public void setHtmlText(String htmlText) {
            this.htmlText = htmlText;
        }
    }

    /** Ellipse radii. */
    public static class CircleShapeDefinitionDataBean {
        /**
         * Single radius kept beside separate rx and ry. Nothing here derives one from the others,
         * so a reader must choose which to use.
         */
        private String r;
        private String rx;
        private String ry;

        public String getR() {
            return r;
        }

        public void setR(String r) {
            this.r = r;
        }

        public String getRx() {
            return rx;
        }

        public void setRx(String rx) {
            this.rx = rx;
        }

        public String getRy() {
            return ry;
        }

        public void setRy(String ry) {
            this.ry = ry;
        }
    }

    /** Arrow style. */
    public static class ArrowShapePropertyData {
        /**
         * Same six fields as the circle and line style classes, but a separate type, so values
         * must be copied field by field to move between them.
         */
        private String dropShadow;
        private String alpha;
        private String lineThickness;
        private String lineColor;
        private String gradientFill;
        private String htmlText;

        public String getDropShadow() {
            return dropShadow;
        }

        public void setDropShadow(String dropShadow) {
            this.dropShadow = dropShadow;
        }

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getLineThickness() {
            return lineThickness;
        }

        public void setLineThickness(String lineThickness) {
            this.lineThickness = lineThickness;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public String getGradientFill() {
            return gradientFill;
        }

        public void setGradientFill(String gradientFill) {
            this.gradientFill = gradientFill;
        }

        public String getHtmlText() {
            return htmlText;
        }

        public void setHtmlText(String htmlText) {
            this.htmlText = htmlText;
        }
    }

    /** Arrow ends, as fractions of the shape box. */
    public static class ArrowShapeDefinitionDataBean {
        /**
         * Kept as text, and no set of allowed values is defined here.
         */
        private String arrowHead;
        /**
         * Head and base coordinates are Strings, and all four must be parsed before the arrow can
         * be placed.
         */
        private String headPercentX;
        private String headPercentY;
        private String basePercentX;
        private String basePercentY;

        public String getArrowHead() {
            return arrowHead;
        }

        public void setArrowHead(String arrowHead) {
            this.arrowHead = arrowHead;
        }

        public String getHeadPercentX() {
            return headPercentX;
        }

        public void setHeadPercentX(String headPercentX) {
            this.headPercentX = headPercentX;
        }

        public String getHeadPercentY() {
            return headPercentY;
        }

        public void setHeadPercentY(String headPercentY) {
            this.headPercentY = headPercentY;
        }

        public String getBasePercentX() {
            return basePercentX;
        }

        public void setBasePercentX(String basePercentX) {
            this.basePercentX = basePercentX;
        }

        public String getBasePercentY() {
            return basePercentY;
        }

        public void setBasePercentY(String basePercentY) {
            this.basePercentY = basePercentY;
        }
    }

    /** Line style. */
    public static class LineShapePropertyData {
        /**
         * A line's style goes in the sharpBean's lineShapePropertyData slot. Filling the arrow
         * slot instead leaves this one null.
         */
        private String dropShadow;
        private String alpha;
        private String lineThickness;
        private String lineColor;
        private String gradientFill;
        private String htmlText;

        public String getDropShadow() {
            return dropShadow;
        }

        public void setDropShadow(String dropShadow) {
            this.dropShadow = dropShadow;
        }

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getLineThickness() {
            return lineThickness;
        }

        public void setLineThickness(String lineThickness) {
            this.lineThickness = lineThickness;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public String getGradientFill() {
            return gradientFill;
        }

        public void setGradientFill(String gradientFill) {
            this.gradientFill = gradientFill;
        }

        public String getHtmlText() {
            return htmlText;
        }

        public void setHtmlText(String htmlText) {
            this.htmlText = htmlText;
        }
    }

    /** Line ends, as fractions of the shape box. */
    public static class LineShapeDefinitionDataBean {
        /**
         * Lines carry an arrowHead field too, stored as text in the same way as in
         * ArrowShapeDefinitionDataBean.
         */
        private String arrowHead;
        private String headPercentX;
        private String headPercentY;
        private String basePercentX;
        private String basePercentY;

        public String getArrowHead() {
            return arrowHead;
        }

        public void setArrowHead(String arrowHead) {
            this.arrowHead = arrowHead;
        }

        public String getHeadPercentX() {
            return headPercentX;
        }

        public void setHeadPercentX(String headPercentX) {
            this.headPercentX = headPercentX;
        }

        public String getHeadPercentY() {
            return headPercentY;
        }

        public void setHeadPercentY(String headPercentY) {
            this.headPercentY = headPercentY;
        }

        public String getBasePercentX() {
            return basePercentX;
        }

        public void setBasePercentX(String basePercentX) {
            this.basePercentX = basePercentX;
        }

        public String getBasePercentY() {
            return basePercentY;
        }

        public void setBasePercentY(String basePercentY) {
            this.basePercentY = basePercentY;
        }
    }

    /** Rectangle style. */
    public static class SimpleShapePropertyData {
        /**
         * Six style Strings like the other kinds. The shape box itself lives in sharpBean, not
         * here.
         */
        private String dropShadow;
        private String alpha;
        private String lineThickness;
        private String lineColor;
        private String gradientFill;
        private String htmlText;

        public String getDropShadow() {
            return dropShadow;
        }

        public void setDropShadow(String dropShadow) {
            this.dropShadow = dropShadow;
        }

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getLineThickness() {
            return lineThickness;
        }

        public void setLineThickness(String lineThickness) {
            this.lineThickness = lineThickness;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public String getGradientFill() {
            return gradientFill;
        }

        public void setGradientFill(String gradientFill) {
            this.gradientFill = gradientFill;
        }

        public String getHtmlText() {
            return htmlText;
        }

        public void setHtmlText(String htmlText) {
            this.htmlText = htmlText;
        }
    }

    /** Text shape: its HTML text. */
    public static class TextShapePropertyDataData {
        /**
         * Raw HTML text, which this class does not split into TextProperty runs.
         */
        private String htmlText;

        public String getHtmlText() {
            return htmlText;
        }

        public void setHtmlText(String htmlText) {
            this.htmlText = htmlText;
        }
    }

    /** Image shape: its image address. */
    public static class BitmapShapePropertyDataData {
        /**
         * May be null or empty, and loading it is left to the reader.
         */
        private String ImageUrl;

        public String getImageUrl() {
            return ImageUrl;
        }

        /**
         * Stores the address without trimming or a scheme check.
         */
        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }

    /** One run of text with its size and colour. */
    public static class TextProperty {
        /**
         * Size and colour stay Strings, so a size of "14" needs Integer.parseInt or similar before
         * use.
         */
        private String SIZE;
        private String COLOR;
        /**
         * Null if never set, so code that joins runs needs a null check.
         */
        private String textStr;

        public String getSIZE() {
            return SIZE;
        }

        public void setSIZE(String SIZE) {
            this.SIZE = SIZE;
        }

        public String getCOLOR() {
            return COLOR;
        }

        public void setCOLOR(String COLOR) {
            this.COLOR = COLOR;
        }

        public String getTextStr() {
            return textStr;
        }

        public void setTextStr(String textStr) {
            this.textStr = textStr;
        }
    }
}
