package cn.galsalor.classinsdk.classroom.animation;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;

/**
 * Shows the blackboard's page label when its drawing view changes page.
 */
class DrawingStateAdapter implements DrawingStateListener {
    private final BlackboardController owner;

    DrawingStateAdapter(BlackboardController owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onPageChanged(boolean sync, double page) {
        owner.updatePage(sync, page);
    }
}
