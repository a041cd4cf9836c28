/*
 * Relays foot paths and palettes produced by the drawing view to the PPT view's
 * drawingSyncListener, tagging palettes with the view's paletteKey; both calls are skipped while
 * no sync listener is set.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener;
import cn.galsalor.classinsdk.classroom.model.SendFootPathModel;
import cn.galsalor.protocol.model.FootPath;
import cn.galsalor.protocol.model.Palette;

import java.util.List;

final class DocumentPPTFootPathListener implements DrawingColorListener {
    /**
     * Empty, so SendFootPathModel events are not relayed; foot paths go out only through
     * onFootPaths.
     */
    @Override
    public void onSendFootPath(SendFootPathModel sendFootPathModel) {

    }

    @Override
    public void onFootPaths(List<FootPath> sendFootPathEntities) {
        if (pptView.drawingSyncListener != null) {
            pptView.drawingSyncListener.sendFootPaths(sendFootPathEntities);
        }
    }

    @Override
    public void onPalettes(List<Palette> sendPaletteEntities) {
        // paletteKey is read at call time, so palettes carry whatever key the view holds when they
        // arrive.
        if (pptView.drawingSyncListener != null) {
            pptView.drawingSyncListener.sendPalettes(pptView.paletteKey, sendPaletteEntities);
        }
    }

    DocumentPPTFootPathListener(DocumentPPTView view) {
        pptView = view;
    }

    final DocumentPPTView pptView;
}
