package cn.galsalor.classinsdk.classroom.clouddisk;

import cn.galsalor.classinsdk.classroom.pen.PenSelectionListener;

/**
 * The pen window's listener until the room sets one: the choice is only kept in the window's saved config.
 */
class PenColorSelector implements PenSelectionListener {
    final PenColorPopupWindow popup;

    PenColorSelector(PenColorPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onScaleChanged(int pos, float scale) {
    }

    @Override
    public void onPageSwitched(int pos) {
    }
}
