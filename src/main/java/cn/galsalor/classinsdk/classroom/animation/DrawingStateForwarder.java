/*
 * Passes drawing page changes on to ClassroomBoardHost and ignores state changes.
 */
package cn.galsalor.classinsdk.classroom.animation;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;

/**
 * 绘图状态监听：更新页面（页码）
 */
class DrawingStateForwarder implements DrawingStateListener {

    final ClassroomBoardHost owner;

    DrawingStateForwarder(ClassroomBoardHost owner) {
        this.owner = owner;
    }


    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPageChanged(boolean sync, double page) {
        // The cast truncates fractional pages, so 2.5 becomes 2, and the sync flag is dropped.
        owner.onPageSwitched((int) page);
    }
}
