package cn.galsalor.classinsdk.classroom.drawingview;

/**
 * The board's code listener until the room sets one: the pages' data has nowhere to go and is dropped.
 */
class ContentTouchListener implements EoTextSmallBlackBoardRl.CodeListener {
    final EoTextSmallBlackBoardRl board;

    ContentTouchListener(EoTextSmallBlackBoardRl board) {
        this.board = board;
    }

    @Override
    public void onPalette(String dataUrl, long userId) {
    }

    @Override
    public void onBluepath(String dataUrl, long userId) {
    }
}
