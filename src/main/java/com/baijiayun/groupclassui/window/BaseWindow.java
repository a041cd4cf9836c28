package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.IRouter;

/**
 * A tool window of the room. Its router is the room screen that the context belongs to; the content comes from
 * onCreateView, and the presenter set here gets the router and is subscribed at once.
 */
public abstract class BaseWindow {
    protected final Context context;
    protected IRouter iRouter;
    protected View view;
    protected QueryPlus $;
    private BasePresenter basePresenter;
    private boolean allowTouch;
    private boolean needShowShadow;

    public BaseWindow(Context context) {
        this.context = context;
        Context c = context;
        while (!(c instanceof IRouter) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        iRouter = c instanceof IRouter ? (IRouter) c : null;
        view = onCreateView(context);
        view.setElevation(needShowShadow ? 4 * context.getResources().getDisplayMetrics().density : 0);
        view.setOnTouchListener(this::onTouchEvent);
        $ = QueryPlus.with(view);
    }

    protected abstract View onCreateView(Context context);

    protected void setBasePresenter(BasePresenter presenter) {
        basePresenter = presenter;
        presenter.setRouter(iRouter);
        presenter.subscribe();
    }

    /** Whether the window takes the touches that land on it rather than letting them reach the room below. */
    protected void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    protected void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    protected boolean onTouchEvent(View v, MotionEvent event) {
        return allowTouch;
    }

    protected void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public void onDestroy() {
        if (basePresenter != null) {
            basePresenter.destroy();
        }
    }
}
