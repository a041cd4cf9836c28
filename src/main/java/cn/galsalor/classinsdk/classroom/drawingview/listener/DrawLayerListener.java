package cn.galsalor.classinsdk.classroom.drawingview.listener;

import cn.galsalor.classinsdk.classroom.drawingview.layer.DrawLayer;

/**
 * Told each layer the drawing view creates, so the document can place it.
 */
public interface DrawLayerListener {
    void onLayerCreated(DrawLayer layer);
}
