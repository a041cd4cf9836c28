/*
 * Holds a size that can change and a color that cannot; DrawingBrush passes both straight through,
 * and EoDrawingView builds one from its current pen.
 */
package cn.galsalor.classinsdk.classroom.drawingview.brush.drawing;

/**
 * A brush's size and color.
 */
public class BrushSettings {
    private float size;
    private int color;

    public BrushSettings(float size, int color) {
        this.size = size;
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }
}
