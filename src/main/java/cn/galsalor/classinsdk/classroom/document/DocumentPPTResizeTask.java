/*
 * Fits the PPT drawing view inside the content container at the document's aspect ratio, centers
 * it, and rescales the active brush to match. The new draw width is compared with the one kept on
 * the PPT view to get a brush scale, which is then multiplied by the container-to-1280 scale. Both
 * scales and the last draw width are stored back on the view for the next run.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.widget.RelativeLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.classroom.drawingview.brush.drawing.BrushSettings;
import cn.galsalor.classinsdk.classroom.drawingview.brush.drawing.DrawingBrush;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;

final class DocumentPPTResizeTask implements Runnable {
    @Override
    public void run() {
        int h = 0;
        // Size type 19 leaves 24 dp of the container height unused.
        if (pptView.getDocumentSizeType() == 19) {
            h = pptView.contentContainer.getMeasuredHeight() - DensityUtils.dp2px(pptView.context, 24.0F);
        } else {
            h = pptView.contentContainer.getMeasuredHeight();
        }
        float containerWidth = (float)pptView.contentContainer.getMeasuredWidth();
        float containerHeight = (float)h;
        float aspectRatio = (float)pptView.getClientOWidth() / (float)pptView.getClientOHeight();
        int drawWidth;
        // A container wider than the document keeps the full height and narrows the width: at
        // 1600×800 with a ratio of 1.5, width becomes 1200 and height stays 800. Otherwise the
        // width passed to the constructor is used and the height is derived from it, so 900 wide
        // at 1.5 gives 600.
        if (containerWidth / containerHeight > aspectRatio) {
            drawWidth = (int)(aspectRatio * containerHeight);
        } else {
            drawWidth = width;
            h = (int)((float)width / aspectRatio);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pptView.getDrawView().getLayoutParams();
        layoutParams.width = drawWidth;
        layoutParams.height = h;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pptView.getDrawView().setLayoutParams(layoutParams);
        // On the first run there is no earlier width, so the ratio below comes out as 1.
        boolean firstRun = pptView.lastDrawWidth == 0;
        if (firstRun) {
            pptView.lastDrawWidth = drawWidth;
        }
        // Ratio of the new draw width to the previous one, e.g. 800 after 1000 gives 0.8.
        pptView.brushScale = (float)drawWidth / (float) pptView.lastDrawWidth;
        pptView.lastDrawWidth = drawWidth;
        // Scale against a 1280 px reference width, e.g. 640 gives 0.5. The brush size is
        // multiplied in place, so only the change in scale since the last run is applied to it.
        float lastContainerScale = pptView.containerScale;
        pptView.containerScale = (float) pptView.getContainerWidth() / 1280.0f;
        pptView.brushScale *= pptView.containerScale;
        // For example, with the draw width unchanged and the container going from 640 to 1280
        // wide, brushScale is 1.0 and sizeScale is 1.0 / 0.5 = 2.
        float sizeScale = firstRun ? pptView.brushScale : pptView.brushScale / lastContainerScale;
        EOLogger.i("document", pptView.brushScale + "ppt 白板上画笔的缩放比" + pptView.containerScale);
        // The brush size is rescaled only while the pen is active.
        if (pptView.drawingView != null && pptView.drawingView.isPenActive()) {
            BrushSettings brush = (DrawingBrush) pptView.drawingView.getBrush();
            brush.setSize(brush.getSize() * sizeScale);
        }
    }

    final int width;

    DocumentPPTResizeTask(DocumentPPTView view, int width) {
        pptView = view;
        this.width = width;
    }

    final DocumentPPTView pptView;
}
