/*
 * Presents a bottom-sheet dialog of history weeks that are paged in through WeeklyCoursePresenter
 * and shown by a WeeklyCourseAdapter. The sheet is the presenter's MvpView: loadWeeks asks for the
 * page after the lastWeek cursor, and handleMessage appends the results, moves the cursor and
 * opens the dialog on the first successful page. Loading more from the SmartRefreshLayout footer
 * fetches the next page, reload clears the list and cursor to start over, and destroy detaches
 * this view from the presenter.
 */
package com.ixleria.android.zhitongche.newweektask.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.weeklycourse.HistoryWeeklyCourseResponse;
import com.ixleria.android.view.ExpandBottomSheetDialog;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;
import com.ixleria.android.zhitongche.newweektask.presenter.WeeklyCoursePresenter;
import com.ixleria.android.zhitongche.newweektask.presenter.WeeklyCoursePresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

public class WeeklyCourseBottomSheet implements MvpView {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private ExpandBottomSheetDialog dialog;
    private RelativeLayout topLineLayout;
    private SmartRefreshLayout refreshLayout;
    private WeeklyCoursePresenter presenter;
    private WeeklyCourseAdapter adapter;
    private List<HistoryWeeklyCourseResponse.ObjBean> weeks;
    private String userId;
    private long productId;
    /**
     * Paging cursor holding the current week of the last item received; an empty value means start
     * from the first page.
     */
    private String lastWeek = "";
    /**
     * A page shorter than this marks the end of the data.
     */
    private int pageSize = 10;
    private WeeklyCourseAdapter.OnWeekClickListener listener;
    private ClassicsFooter footer;
    private int peekHeight;


    public WeeklyCourseBottomSheet(Context context, String userId, long productId, WeeklyCourseAdapter.OnWeekClickListener listener) {
        this.context = context;
        this.userId = userId;
        this.productId = productId;
        this.listener = listener;
        // The order matters: initDialog and initAdapter use contentView, peekHeight and
        // recyclerView, which initViews creates.
        initPresenter();
        initViews();
        initDialog();
        initAdapter();
    }

    private void initPresenter() {
        presenter = new WeeklyCoursePresenterImpl();
        presenter.attachView(this);
    }

    private void initAdapter() {
        weeks = new ArrayList<>();
        adapter = new WeeklyCourseAdapter(context, weeks);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        peekHeight = context.getResources().getDimensionPixelSize(R.dimen.y510);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet, null);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        topLineLayout = contentView.findViewById(R.id.rl_top_line_layout);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        footer = contentView.findViewById(R.id.footer);
        // dialog is only assigned later in initDialog, but the constructor finishes before any tap
        // can arrive.
        topLineLayout.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
        });
        initRefresh();
        initLayoutManager();
    }

    private void initRefresh() {

        // Only load-more is enabled and pull-down refresh is off, so new pages arrive only through
        // the footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // 修改尾部提示文字
        ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.listview_loading);
        refreshLayout.setRefreshFooter(footer);

        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Allows load-more even when the first page does not fill the view.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadWeeks());
    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new TryCatchLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }


    private void initDialog() {
        // The context is cast to NewWeekTaskActivity, so the sheet can only be built from that
        // activity; any other context throws ClassCastException.
        dialog = new ExpandBottomSheetDialog.Builder()
                .setContext((NewWeekTaskActivity) context)
                .setBottomSheetView(contentView)
                .setPeekHeight(peekHeight)
                .builder();

    }


    public void reload() {
        resetList();
        loadWeeks();
    }

    /**
     * Besides clearing the list and cursor, this re-enables load-more in case an earlier short
     * page called finishLoadMoreWithNoMoreData.
     */
    private void resetList() {
        if (weeks.size() > 0) {
            weeks.clear();
            adapter.notifyDataSetChanged();
        }
        lastWeek = "";
        refreshLayout.resetNoMoreData();
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void loadWeeks() {
        presenter.loadHistoryCourse(userId, productId, lastWeek);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // This case carries a HistoryWeeklyCourseResponse in msg.obj. It stops the load-more
            // animation and shows the dialog if it is not already showing, so the sheet first
            // appears only after data arrives.
            case 13007:
                hideLoading();
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                    VdsAgent.showDialog((Dialog) dialog);
                }
                HistoryWeeklyCourseResponse response = (HistoryWeeklyCourseResponse) msg.obj;
                if (response.getObj() != null) {
                    int actualSize = response.getObj().size();
                    // With pageSize 10, for example, a page of 4 items marks no more data, while a
                    // page of 10 keeps load-more active.
                    if (actualSize < pageSize) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    if (actualSize > 0) {
                        // When the page's last week equals the cursor, the page repeats the
                        // previous one and is not appended again; the cursor and adapter are still
                        // updated.
                        if (!lastWeek.equals(response.getObj().get(actualSize - 1).getCurrentWeek())) {
                            weeks.addAll(response.getObj());
                        }
                        lastWeek = response.getObj().get(actualSize - 1).getCurrentWeek();
                        adapter.notifyDataSetChanged();
                    }
                }


                break;
            // Stops the load-more animation as unsuccessful and leaves the list and cursor
            // unchanged, so the next load-more asks for the same page.
            case 13008:
                refreshLayout.finishLoadMore(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void toast(String error) {
        IxleriaApp.toast(error);
    }

    /**
     * Clears the context reference and detaches this view from the presenter; the dialog is left
     * as it is.
     */
    public void destroy() {
        if (context != null) {
            context = null;
        }

        if (presenter != null) {
            presenter.detachView();
        }


    }
}
