/*
 * Animator listener that sets the target view to GONE once the animation ends, so the view stays
 * in place while it animates. onAnimationEnd also runs after a cancel, so a cancelled hide still
 * ends hidden.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

class FloatingHideAnimatorListener extends AnimatorListenerAdapter {
    final DocumentFloatingLayerView layerView;
    final View target;

    FloatingHideAnimatorListener(DocumentFloatingLayerView view, View target) {
        super();
        this.layerView = view;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(target, View.GONE);
    }
}
