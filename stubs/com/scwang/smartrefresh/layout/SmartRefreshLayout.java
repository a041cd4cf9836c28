// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a container around a scrolling content
// view that asks its load-more listener for the next page when the content is scrolled to its end, showing the
// footer until finishLoadMore. It has no pull gestures, so the drag and over-scroll settings have nothing to change.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * On each scroll change in the window's view tree, load-more checks the first child that is not
 * the footer. It fires when that child cannot scroll further down, and it stays blocked while
 * loading, or after finishLoadMoreWithNoMoreData until resetNoMoreData.
 */
public class SmartRefreshLayout extends FrameLayout {
    private boolean enableLoadMore = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean loading;
    private boolean noMoreData;
    private ClassicsFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::checkLoadMore;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private void checkLoadMore() {
        View content = null;
        for (int i = 0; i < getChildCount() && content == null; i++) {
            content = getChildAt(i) == footer ? null : getChildAt(i);
        }
        if (content == null || !enableLoadMore || loading || noMoreData || loadMoreListener == null
                || content.canScrollVertically(1) || (!loadMoreWhenContentNotFull && !content.canScrollVertically(-1))) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.setLoading(true);
        }
        loadMoreListener.onLoadMore(this);
    }

    /**
     * This is ignored because there is no header to pull, whereas the library turns
     * pull-to-refresh on or off.
     */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
        if (footer.getParent() == null) {
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        ((LayoutParams) footer.getLayoutParams()).gravity = Gravity.BOTTOM;
        footer.setLoading(false);
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setLoading(false);
        }
        return this;
    }

    /**
     * The success flag is ignored, so a failed page ends like a good one, whereas the library's
     * classic footer shows a failure state for false.
     */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }
}
