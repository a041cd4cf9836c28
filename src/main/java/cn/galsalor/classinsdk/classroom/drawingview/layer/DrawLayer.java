package cn.galsalor.classinsdk.classroom.drawingview.layer;

/**
 * A layer the drawing view placed on a paged document: where it was drawn (original top and left in document
 * units) and where it sits now (the page, that page's top, and the offset from it).
 */
public class DrawLayer {
    private float originalTop;
    private float originalLeft;
    private int atPresentPage;
    private float finalTop;
    private float recentlyTop;

    public DrawLayer(float originalTop, float originalLeft) {
        this.originalTop = originalTop;
        this.originalLeft = originalLeft;
    }

    public float getOriginalTop() {
        return originalTop;
    }

    public float getOriginalLeft() {
        return originalLeft;
    }

    public void setOriginalLeft(float originalLeft) {
        this.originalLeft = originalLeft;
    }

    public void setAtPresentPage(int atPresentPage) {
        this.atPresentPage = atPresentPage;
    }

    public void setFinalTop(float finalTop) {
        this.finalTop = finalTop;
    }

    public void setRecentlyTop(float recentlyTop) {
        this.recentlyTop = recentlyTop;
    }
}
