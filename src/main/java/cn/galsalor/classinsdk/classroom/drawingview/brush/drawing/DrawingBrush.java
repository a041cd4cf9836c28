package cn.galsalor.classinsdk.classroom.drawingview.brush.drawing;

/**
 * The pen brush of the drawing view.
 */
public class DrawingBrush extends BrushSettings {
    public DrawingBrush(float size, int color) {
        super(size, color);
    }
}
