/*
 * Shows paged search results for the keyword held by the search activity, each as a course card
 * with title, class hours, price and a horizontal row of teachers. refreshList starts from page 1;
 * scrolling to the bottom asks the presenter for the page after currentPage, and handleMessage
 * adds the reply and takes currentPage from the page number in the response. hasMore and
 * currentPage are shared by refreshList, the load-more listener and handleMessage: a first page
 * replaces the list, and reaching totalPage stops further loads. Tapping a card opens its product
 * page in a web view.
 */
package com.ixleria.android.home.search.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.adapter.BaseSearchAdapter;
import com.ixleria.android.home.search.adapter.SearchViewHolder;
import com.ixleria.android.home.search.ui.activity.SearchActivity;
import com.ixleria.android.home.search.ui.base.BaseSearchFragment;
import com.ixleria.android.im.uikit.common.util.sys.ScreenUtil;
import com.ixleria.android.model.SearchResultModel;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.PolicyTextUtil;
import com.ixleria.android.view.RoundImageView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;

/**
 * 搜索结果页面
 */
@NBSInstrumented
public class SearchResultFragment extends BaseSearchFragment<SearchResultModel.ObjBean.ListBean> {

    /**
     * Holds the teacher-row adapter of the most recently bound card, since each bind creates a new
     * one.
     */
    private BaseSearchAdapter<SearchResultModel.ObjBean.ListBean.TeacherListBean> teacherAdapter;
    /**
     * The 1-based page last received from the server; load-more requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Turns false once the last page has arrived; refreshList sets it back to true.
     */
    private boolean hasMore;
    private final int maxTeacherCount = 4;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListeners must run before refreshList, because handleMessage fills the dataList and
        // adapter created there.
        initData();
        initListeners();
        refreshList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (searchActivity == null) {
            return;
        }
        if (!hidden) {
            // Load-more may have been switched off after the last page, so showing the fragment
            // again re-enables it before a fresh search from page 1.
            recyclerView.setLoadingMoreEnabled(true);
            refreshList();
        }
    }

    private void refreshList() {
        checkNetwork();
        if (presenter == null)
            return;
        // Paging state is reset and reset is called on the list before page 1 is requested, so a
        // new search never continues an old one.
        hasMore = true;
        currentPage = 1;
        loadingView.showLoadingAnimView();
        recyclerView.reset();
        requestPage(currentPage);
    }

    private void requestPage(int page) {
        // Falls back to an empty keyword when there is no search activity host; the presenter is
        // still asked.
        String keyword = "";
        if (searchActivity != null && getActivity() instanceof SearchActivity) {
            keyword = searchActivity.getKeyword();
        }
        if (presenter != null)
            presenter.searchKeyword(page, keyword);
    }

    @Override
    protected void initData() {
        AppUtils.hideSoftInput(getActivity());
        initRecyclerView();
    }

    @Override
    protected void initListeners() {
        dataList = new ArrayList<>();
        adapter = new BaseSearchAdapter<SearchResultModel.ObjBean.ListBean>(getActivity(), dataList) {
            @Override
            protected void convert(SearchViewHolder holder, int position, SearchResultModel.ObjBean.ListBean bean) {
                RelativeLayout rlGoodsItem = (RelativeLayout) holder.findView(R.id.rl_search_result);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rlGoodsItem.getLayoutParams();
                // Negative margins pull cards together. Every card gets -10dp at the bottom, and
                // all but the first also get -10dp at the top. For example, card 0 has top 0 and
                // bottom -10dp, and card 1 has top -10dp and bottom -10dp.
                if (position == 0) {
                    lp.setMargins(0, -AppUtils.dpToPx(0f), 0, -ScreenUtil.dip2px(10f));
                } else {
                    lp.setMargins(0, -AppUtils.dpToPx(10f), 0, -ScreenUtil.dip2px(10f));
                }
                rlGoodsItem.setLayoutParams(lp);
                ((TextView) holder.findView(R.id.tv_course_title)).setText(Html.fromHtml(bean.getProductName()));
                TextView tvClassHour = (TextView) holder.findView(R.id.tv_course_total);
                // Class hours are hidden when the value is empty or null; the label text is set
                // either way.
                int classHourVisibility = TextUtils.isEmpty(bean.getClassHours()) ? View.GONE : View.VISIBLE;
                tvClassHour.setVisibility(classHourVisibility);
                VdsAgent.onSetViewVisibility(tvClassHour, classHourVisibility);
                tvClassHour.setText("课时数 " + bean.getClassHours());
                TextView tvPrice = (TextView) holder.findView(R.id.tv_course_price);
                // The price is built as ¥ followed by the promotion price, which
                // PolicyTextUtil.appendScaledText adds with factor 1.4f.
                SpannableStringBuilder strPrice = new SpannableStringBuilder();
                strPrice.append("¥");
                PolicyTextUtil.appendScaledText(strPrice, bean.getPromotionPrice(), 1.4f);
                tvPrice.setText(strPrice);
                RecyclerView rvTeacherList = (RecyclerView) holder.findView(R.id.rv_teacher);
                // Each bind builds a new teacher row for this card from its own teacher list.
                initTeacherList(rvTeacherList, bean);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_search_result;
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((viewHolder, bean, position) -> onItemClick(viewHolder, bean, position));
    }

    private void onItemClick(SearchViewHolder viewHolder, SearchResultModel.ObjBean.ListBean bean, int position) {
        // Opens the product's wap url in a web view hosted by the search activity.
        WebViewActivity.startWebViewWithTitleBar(searchActivity, bean.getProductWapUrl());
    }

    private void initTeacherList(RecyclerView rvTeacherList, SearchResultModel.ObjBean.ListBean bean) {
        // The teacher row scrolls horizontally and is backed directly by the bean's teacher list.
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTeacherList.setLayoutManager(layoutManager);
        teacherAdapter = new BaseSearchAdapter<SearchResultModel.ObjBean.ListBean.TeacherListBean>(searchActivity, bean.getTeacherList()) {
            @Override
            protected void convert(SearchViewHolder holder, int position, SearchResultModel.ObjBean.ListBean.TeacherListBean bean) {
                TextView tvTeacName = (TextView) holder.findView(R.id.tv_teacher_name);
                // Names longer than 4 characters are cut to their first 4; for example, a
                // 6-character name shows only its first 4 characters. The result then goes through
                // Html.fromHtml.
                tvTeacName.setText(Html.fromHtml((bean.getName().length() > 4 ? bean.getName().substring(0, 4) : bean.getName())));
                RoundImageView imageView = (RoundImageView) holder.findView(R.id.iv_teacher_head_image);
                // load the teacher's head image, default image as placeholder and on error
                Glide.with(SearchResultFragment.this.getActivity()).load(bean.getMinphoto())
                        .placeholder(R.drawable.icon_default_teacher_head).error(R.drawable.icon_default_teacher_head).dontAnimate().into(imageView);

            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_search_result_teacher;
            }
        };
        rvTeacherList.setAdapter(teacherAdapter);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new TryCatchLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off; only load-more is on, driven by the listener set in
        // initLoadingListener.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        initLoadingListener();
    }

    private void initLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    // The counter only moves on when a response arrives with its page number.
                    requestPage(currentPage + 1);
                } else {
                    // No more pages: load-more stays off until onHiddenChanged turns it on again.
                    recyclerView.setLoadingMoreEnabled(false);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // search result loaded
            case 11111:
                errorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
                loadingView.hideLoadingAnimView();
                hideLoading();
                SearchResultModel result = (SearchResultModel) msg.obj;
                // A null list ends handling after loading is hidden, leaving currentPage, hasMore
                // and the list unchanged.
                ArrayList<SearchResultModel.ObjBean.ListBean> list = (ArrayList<SearchResultModel.ObjBean.ListBean>) result.getObj().getList();
                if (list == null) {
                    return;
                }
                // The page number comes from the response. For example, with totalPage 3, replies
                // for pages 1, 2 and 3 arrive in turn: page 1 replaces the list, pages 2 and 3
                // append, and page 3 meets 3 >= 3, so hasMore turns false and the list is set to
                // no-more.
                currentPage = result.getObj().getPage();
                if (currentPage == 1 && dataList != null && dataList.size() > 0) {
                    dataList.clear();
                }
                if (currentPage >= result.getObj().getTotalPage()) {
                    hasMore = false;
                    recyclerView.setNoMore(true);
                }
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                refreshVisibility();
                break;
            // search failed
            case 11113:
                // A failure leaves the list and paging state as they were and shows the network
                // error view.
                loadingView.hideLoadingAnimView();
                hideLoading();
                showNetError();
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        // The reload button restarts the search from page 1 through refreshList.
        if (viewId == R.id.btn_reload) {
            refreshList();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void hideLoading() {
        // Also calls refreshComplete on the list when it exists. Both branches of handleMessage
        // call hideLoading, so this runs after a success and after a failure alike.
        super.hideLoading();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }
}
