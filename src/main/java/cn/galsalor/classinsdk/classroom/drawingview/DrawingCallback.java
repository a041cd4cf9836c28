package cn.galsalor.classinsdk.classroom.drawingview;

import java.util.UUID;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingConfigurator;

/**
 * A shape placed on the small blackboard stands in for an image being inserted; it is removed again.
 */
class DrawingCallback implements DrawingConfigurator {
    final SmallBlackBoardFl board;

    DrawingCallback(SmallBlackBoardFl board) {
        this.board = board;
    }

    @Override
    public void onDrawingUuid(UUID uuid) {
        board.drawingView.removeShape(uuid);
    }
}
