/*
 * Shows two label clouds on the search page: the user's saved search history and a server-provided
 * list of hot words. On creation, and whenever the fragment is shown again, history is reread from
 * the SearchHistory singleton and a hot-word request goes to a SearchPresenterImpl attached to
 * this fragment, whose reply arrives in handleMessage. Each cloud's LabelLinearLayout adapter
 * reads the same ArrayList field that these methods clear and refill, so a refill followed by
 * notifyDataSetChanged redraws it. Tapping a label either opens a web page or posts the word as a
 * search, and history can be wiped after a confirmation dialog.
 */
package com.ixleria.android.home.search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.utils.SearchHistory;
import com.ixleria.android.home.search.presenter.SearchPresenterImpl;
import com.ixleria.android.home.search.ui.activity.SearchActivity;
import com.ixleria.android.im.uikit.common.util.sys.ScreenUtil;
import com.ixleria.android.model.HotWordsModel;
import com.ixleria.android.model.SearchWordLabelModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.labelview.LabelLinearLayout;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own MvpView, so the presenter can deliver replies to handleMessage and errors to
 * toast. It is also the click listener for the history delete icon.
 */
@NBSInstrumented
public class SearchLabelFragment extends BaseFragment implements MvpView {

    private LabelLinearLayout hotLabelView, historyLabelView;
    private ImageView historyDeleteIcon;
    /**
     * Each list backs the label view of the same kind. Both lists are created in initViews and
     * afterwards only cleared and refilled, never reassigned, because the adapters keep these
     * references.
     */
    private ArrayList<SearchWordLabelModel> hotWordList, historyWordList;
    private SearchPresenterImpl presenter;
    private TextView hotSearchTitle;
    private RelativeLayout historyLayout;

    public static SearchLabelFragment newInstance() {
        SearchLabelFragment fragment = new SearchLabelFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The NBSFragmentSession begin and end calls bracket the inflation so the monitoring agent
        // can time view creation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.home.search.ui.fragment.SearchLabelFragment", container);
        View inflate = inflater.inflate(R.layout.fragment_search_label, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.home.search.ui.fragment.SearchLabelFragment");
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenter first, then views, then data: loadData needs the lists built in initViews and
        // the presenter built in initPresenter.
        initPresenter();
        initViews();
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Without an activity nothing happens. Becoming visible again rereads history and
        // re-requests hot words, so entries added while hidden appear.
        if (getActivity() == null) {
            return;
        }
        if (!hidden) {
            loadData();
        }
    }

    private void initPresenter() {
        presenter = new SearchPresenterImpl();
        presenter.attachView(this);
    }

    private void loadData() {
        refreshHistory();
        fetchHotWords();
    }

    private void refreshHistory() {
        // The list is rebuilt from SearchHistory on each call rather than merged, so repeated
        // reloads do not pile up duplicates. This relies on initViews having created
        // historyWordList.
        if (historyWordList != null && historyWordList.size() > 0) {
            historyWordList.clear();
        }
        historyWordList.addAll(SearchHistory.getInstance().getHistory());
        // The history section is shown only when its label view exists and there is at least one
        // entry; otherwise the container, labels and delete icon are all hidden.
        if (historyLabelView != null && historyWordList.size() > 0) {
            setHistoryVisible(true);
            historyLabelView.notifyDataSetChanged();
        } else {
            setHistoryVisible(false);
        }
        // Delete icon visibility follows the list size alone: gone for 0 entries, visible
        // otherwise.
        historyDeleteIcon.setVisibility(historyWordList.size() == 0 ? View.GONE : View.VISIBLE);
    }


    private void fetchHotWords() {
        // Without a presenter no request is made; results arrive in handleMessage under case
        // 11112.
        if (presenter == null)
            return;
        presenter.loadHotWords();
    }

    private void initViews() {
        // The lists are created before the getView check, so refreshHistory and handleMessage have
        // lists even when the view lookup is skipped.
        hotWordList = new ArrayList<>();
        historyWordList = new ArrayList<>();
        if (getView() == null)
            return;

        hotSearchTitle = (TextView) getView().findViewById(R.id.hot_search);
        historyLayout = (RelativeLayout) getView().findViewById(R.id.rl_history_layout);
        hotLabelView = (LabelLinearLayout) getView().findViewById(R.id.hot_labelView);
        historyLabelView = (LabelLinearLayout) getView().findViewById(R.id.history_labelView);
        historyDeleteIcon = (ImageView) getView().findViewById(R.id.iv_history_search_delete);
        // The fragment itself is the listener; onClick picks out this icon by its id.
        historyDeleteIcon.setOnClickListener(this);
        bindLabelLayout(hotLabelView, hotWordList);
        bindLabelLayout(historyLabelView, historyWordList);
    }

    private void bindLabelLayout(LabelLinearLayout labelView, ArrayList<SearchWordLabelModel> list) {
        // Returns before any spacing or adapter is set when there is no activity.
        if (getActivity() == null)
            return;
        // Label spacing is 16dp vertically and 12dp horizontally, converted to pixels.
        labelView.setVertical_space(AppUtils.dpToPx(16f));
        labelView.setHorizontal_space(AppUtils.dpToPx(12f));
        labelView.setGravity(0);
        setLabelAdapter(getActivity(), labelView, list);
    }

    private void setLabelAdapter(Context labelContext, LabelLinearLayout labelLinearLayout, ArrayList<SearchWordLabelModel> searchList) {
        labelLinearLayout.setAdapter(new LabelLinearLayout.Adapter() {
            @Override
            public View onCreateViewHolder(int i, View contentView, ViewGroup viewGroup) {

                // Inflated against the label layout with attachToRoot false, so the label gets
                // that parent's layout params without being attached here.
                final View view = LayoutInflater.from(labelContext).inflate(R.layout.item_label_view, labelLinearLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_label);
                // Padding is 18dp on the left and right and 6dp on the top and bottom.
                textView.setPadding(ScreenUtil.dip2px(18f), ScreenUtil.dip2px(6f), ScreenUtil.dip2px(18f), ScreenUtil.dip2px(6f));
                textView.setText(searchList.get(i).getName());
                // The listener captures the list and index i, and reads the entry only when
                // clicked.
                textView.setOnClickListener(v -> onLabelClick(searchList, i, v));
                return view;
            }

            private void onLabelClick(ArrayList<SearchWordLabelModel> model, int position, View v) {
                VdsAgent.lambdaOnClick(v);
                // Labels of type 2 open their url in a web view with a title bar. Every other type
                // posts the label name as a search keyword, the same path a suggestion tap takes.
                if (model.get(position).getType() == 2) {
                    WebViewActivity.startWebViewWithTitleBar(SearchLabelFragment.this.getActivity(), model.get(position).getUrl());
                } else {
                    SearchActivity.postKeyword(model.get(position).getName());
                }
            }

            @Override
            public ArrayList getViewData() {
                // Returns the live field list, so refills made elsewhere in the fragment are what
                // the layout sees.
                return searchList;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every exit path calls onClickEventExit, including the early return below, so each enter
        // is paired with an exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.iv_history_search_delete) {
            if (getActivity() == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The keyboard is hidden before the confirmation dialog appears; only the confirm
            // button runs onClearHistory.
            AppUtils.hideSoftInput(getActivity());
            DialogManger.showPromptDialog(getActivity(), "确认删除全部历史记录？", "确认", v1 -> onClearHistory(v1), "取消");

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onClearHistory(View view) {
        VdsAgent.lambdaOnClick(view);
        // Does nothing when the displayed history is already empty. Otherwise it clears the
        // SearchHistory store and the displayed list together, redraws, and hides the section.
        if (historyWordList != null && historyWordList.size() > 0) {
            SearchHistory.getInstance().clear();
            historyWordList.clear();
            historyLabelView.notifyDataSetChanged();
            setHistoryVisible(false);
        }
    }

    @Override
    public void toast(String err) {
        getCommonPperation().showToast(err);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // hot words loaded
            case 11112:
                HotWordsModel hotWordsModel = (HotWordsModel) msg.obj;
                // The field is cleared first. The local variable declared next shadows it, so
                // below this point hotWordList means the server items and this.hotWordList means
                // the displayed list.
                if (hotWordList != null && hotWordList.size() > 0) {
                    hotWordList.clear();
                }
                List<HotWordsModel.ObjBean.ItemsBean> hotWordList = hotWordsModel.getObj().getItems();
                // Each server item is copied into a SearchWordLabelModel with its name, type and
                // url; for example, three items give three labels. With no items the section is
                // hidden instead of redrawn, after the field list has already been emptied.
                if (hotWordList != null && hotWordsModel.getObj().getItems().size() > 0) {
                    setHotVisible(true);
                    for (int i = 0; i < hotWordsModel.getObj().getItems().size(); i++) {
                        SearchWordLabelModel labelModel = new SearchWordLabelModel();
                        labelModel.setName(hotWordsModel.getObj().getItems().get(i).getHotWord());
                        labelModel.setType(hotWordsModel.getObj().getItems().get(i).getType());
                        labelModel.setUrl(hotWordsModel.getObj().getItems().get(i).getUrl());
                        this.hotWordList.add(labelModel);
                    }
                    hotLabelView.notifyDataSetChanged();
                } else {
                    setHotVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter, then calls save on SearchHistory.
        if (presenter != null) {
            presenter.detachView();
        }
        SearchHistory.getInstance().save();
    }

    /**
     * Toggles the history container, its labels and the delete icon together, reporting each
     * container and label change to VdsAgent.
     */
    private void setHistoryVisible(boolean b) {
        if (b) {
            historyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
            historyLabelView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(historyLabelView, View.VISIBLE);
            historyDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(historyLayout, View.GONE);
            historyLabelView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(historyLabelView, View.GONE);
            historyDeleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for the hot-words title and labels; there is no delete icon here.
     */
    private void setHotVisible(boolean b) {
        if (b) {
            hotSearchTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hotSearchTitle, View.VISIBLE);
            hotLabelView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hotLabelView, View.VISIBLE);
        } else {
            hotSearchTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hotSearchTitle, View.GONE);
            hotLabelView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hotLabelView, View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it, so the base class's
        // creation falls inside the measured span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * These lifecycle overrides only wrap the super call with NBSFragmentSession markers; the
     * super call must stay between each begin and end.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.home.search.ui.fragment.SearchLabelFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.home.search.ui.fragment.SearchLabelFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.home.search.ui.fragment.SearchLabelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.home.search.ui.fragment.SearchLabelFragment");
    }
}
