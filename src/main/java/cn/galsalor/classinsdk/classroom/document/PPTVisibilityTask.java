/*
 * Shows the active or inactive state of the PPT media view. The flag is parsed with
 * Boolean.valueOf, so only "true" in any letter case counts as active and null counts as inactive.
 * Nothing happens once the web view is cleared.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

class PPTVisibilityTask implements Runnable {

    @Override
    public void run() {
        if (holder.pptView.webView == null) {
            return;
        }
        boolean active = Boolean.valueOf(flag);
        if (active) {
            holder.pptView.mediaStateIndicator.onActive();
            holder.pptView.inactiveView.setVisibility(View.GONE);
            holder.pptView.activeView.setVisibility(View.VISIBLE);
        } else {
            holder.pptView.mediaStateIndicator.onInactive();
            holder.pptView.inactiveView.setVisibility(View.VISIBLE);
            holder.pptView.activeView.setVisibility(View.GONE);
        }
    }

    PPTVisibilityTask(DocumentPPTView.PPTViewHandler handler, String flag) {
        holder = handler;
        this.flag = flag;
    }

    final DocumentPPTView.PPTViewHandler holder;
    final String flag;
}
