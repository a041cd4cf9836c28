/*
 * Animator listener that sets the target view to VISIBLE when the animation ends, which also
 * happens after a cancel, so the view ends up shown either way.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

class FloatingShowAnimatorListener extends AnimatorListenerAdapter {
    final DocumentFloatingLayerView layerView;
    final View target;

    FloatingShowAnimatorListener(DocumentFloatingLayerView view, View target) {
        super();
        this.layerView = view;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(target, View.VISIBLE);
    }
}
