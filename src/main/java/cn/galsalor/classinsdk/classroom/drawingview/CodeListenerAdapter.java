package cn.galsalor.classinsdk.classroom.drawingview;

/**
 * A page bridge's code listener when it was made without one: the page's data is dropped.
 */
class CodeListenerAdapter implements EoTextSmallBlackBoardRl.CodeListener {
    final EoTextSmallBlackBoardRl.JsBridge bridge;

    CodeListenerAdapter(EoTextSmallBlackBoardRl.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPalette(String dataUrl, long userId) {
    }

    @Override
    public void onBluepath(String dataUrl, long userId) {
    }
}
