package cn.galsalor.classinsdk.classroom.callback;

import java.util.List;

import cn.galsalor.protocol.model.FootPrint;

/**
 * The drawing tools of a document that can be drawn on, and the strokes the room drew on it.
 */
public interface DocumentViewCallback {
    void setCurrentDrawState(int state);

    void setDrawPenColor(int penColor);

    void setDrawPenSize(int penSize);

    void applyPenSettings();

    void useEraser();

    void stopDraw();

    void enableDraw();

    void resetDrawTool();

    void clearDraw();

    void onFootPrints(List<FootPrint> footPrints);
}
