/*
 * Shows suggestion words for the text currently typed into the search activity's input box. Each
 * time the fragment is created or shown again, it asks the presenter for words that match the
 * current input and starts the loading animation. The presenter's reply comes back through
 * handleMessage, which replaces the whole list and redraws it. Tapping a word hands it to
 * SearchActivity.postKeyword.
 */
package com.ixleria.android.home.search.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.adapter.BaseSearchAdapter;
import com.ixleria.android.home.search.adapter.SearchViewHolder;
import com.ixleria.android.home.search.ui.activity.SearchActivity;
import com.ixleria.android.home.search.ui.base.BaseSearchFragment;
import com.ixleria.android.model.AssociateWordModel;
import com.ixleria.android.view.TryCatchLayoutManager;

import java.util.ArrayList;

/**
 * 用户输入关键词过程中 ,请求联想词列表
 */
public class SearchAssociateFragment extends BaseSearchFragment<String> {

    /**
     * No arguments are put into the Bundle; it is attached empty.
     */
    public static SearchAssociateFragment newInstance() {
        SearchAssociateFragment fragment = new SearchAssociateFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initListeners creates dataList and the adapter that handleMessage later
        // fills, so both must exist before refreshData can lead to a reply.
        initData();
        initListeners();
        refreshData();
    }


    @Override
    protected void initData() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        TryCatchLayoutManager gridLayoutManager = new TryCatchLayoutManager(getActivity());
        recyclerView.setLayoutManager(gridLayoutManager);
        // Pull-to-refresh and load-more are both off, because suggestions arrive as one unpaged
        // list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void initListeners() {
        dataList = new ArrayList<>();
        adapter = new BaseSearchAdapter<String>(getActivity(), dataList) {
            @Override
            protected void convert(SearchViewHolder holder, int position, String bean) {
                holder.setText4(R.id.tv_search_keyword_info, bean);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_search_keyword;
            }
        };

        recyclerView.setAdapter(adapter);
        // A tap only forwards the word; the holder and position are not used.
        adapter.setOnItemClickListener((viewHolder, bean, position) -> SearchAssociateFragment.searchKeyword(viewHolder, bean, position));
    }

    private static void searchKeyword(SearchViewHolder viewHolder, String bean, int position) {
        SearchActivity.postKeyword(bean);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // With no host search activity nothing reloads. Reloading on show picks up whatever the
        // input holds at that moment.
        if (searchActivity == null) {
            return;
        }
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        // Returns without starting the loading animation when the presenter or host activity is
        // missing.
        if (presenter == null || searchActivity == null)
            return;
        loadingView.showLoadingAnimView();
        presenter.loadAssociateWords(searchActivity.getInputText());
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // associate words loaded
            case 11110:
                errorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
                searchContainer.setBackgroundColor(ContextCompat.getColor(searchActivity, R.color.white));
                loadingView.hideLoadingAnimView();
                AssociateWordModel resultModel = (AssociateWordModel) msg.obj;
                // The list is replaced, not appended. For example, 5 old words and a reply with 3
                // leave exactly those 3, and a reply with no keywords leaves the list empty.
                if (dataList != null && dataList.size() > 0) {
                    dataList.clear();
                }
                if (resultModel.getObj().getKeywords() != null && resultModel.getObj().getKeywords().size() > 0) {
                    dataList.addAll(resultModel.getObj().getKeywords());
                }
                adapter.notifyDataSetChanged();
                break;

            // associate words failed
            case 11116:
                loadingView.hideLoadingAnimView();
                // On failure the old suggestions are cleared rather than kept, so no words for an
                // earlier input stay on screen. The error layout is left as it is.
                if (dataList != null && dataList.size() > 0) {
                    dataList.clear();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
