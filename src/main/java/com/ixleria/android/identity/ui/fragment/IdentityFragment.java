/*
 * Shows a grid of identity options, lets the user pick up to three, and on confirm either moves to
 * the next page or stores and submits the chosen interest ids directly. Selection lives in
 * IdentityModel flags inside a list shared with the host activity through getIdentityList and
 * setIdentityList, so the grid adapter, the confirm button and the activity all read the same
 * flags. Label data arrives asynchronously: initView asks the presenter to load it, and
 * handleMessage turns the resulting IdentityLabelModel into grid entries. The confirm handler
 * copies the grid flags back into that model to decide where to go.
 */
package com.ixleria.android.identity.ui.fragment;

import android.os.Bundle;
import android.os.Message;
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
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.identity.adapter.IdentityAdapter;
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity;
import com.ixleria.android.identity.ui.base.BaseIdentityLabelFragment;
import com.ixleria.android.model.IdentityLabelModel;
import com.ixleria.android.model.IdentityModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.view.ScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份标签界面
 */
@NBSInstrumented
public class IdentityFragment extends BaseIdentityLabelFragment {
    private ScrollGridView gridView;
    private TextView confirmButton;
    private IdentityAdapter identityAdapter;
    /**
     * Same list object the activity returns from getIdentityList, so selection flags set here are
     * visible to the activity and to the next page.
     */
    protected ArrayList<IdentityModel> identityModels;
    /**
     * Assigned only when the 11114 message arrives; while it is null, a confirm click that passes
     * the network check routes to page 10002 instead of submitting.
     */
    private IdentityLabelModel labelModel;

    public static IdentityFragment newInstance() {
        IdentityFragment identityFragment = new IdentityFragment();
        Bundle bundle = new Bundle();
        // The arguments bundle is empty; the fragment takes all its inputs from the host activity.
        identityFragment.setArguments(bundle);
        return identityFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.IdentityFragment", container);
        View view = inflater.inflate(R.layout.fragment_identity, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.IdentityFragment");
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the shared list each time the fragment is shown again, so selections changed
        // elsewhere reach the grid and the confirm button.
        if (!hidden) {
            refreshSelection();
        }
    }

    @Override
    protected void initView() {
        // Takes the activity's list before building the adapter; handleMessage later appends the
        // loaded entries to this same list.
        identityModels = activity.getIdentityList();
        presenter.loadLabels();
        // gridView is assigned only in initData, so initData must have run before this call.
        setupGridView();
    }

    private void refreshSelection() {
        identityModels = activity.getIdentityList();
        //每次显示时刷新选中状态以及确认按钮状态
        if (gridView == null || identityAdapter == null) {
            return;
        }
        if (identityModels == null || identityModels.size() <= 0) {
            return;
        }
        // Enables confirm as soon as one selected entry is found; with none selected the button
        // keeps whatever state it already had.
        for (int i = 0; i < identityModels.size(); i++) {
            if (identityModels.get(i).isSelect()) {
                confirmButton.setEnabled(true);
                break;
            }
        }
        identityAdapter.notifyDataSetChanged();
    }

    private void setupGridView() {
        identityAdapter = new IdentityAdapter(identityModels, activity);
        gridView.setAdapter(identityAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            VdsAgent.lambdaOnItemClick(parent, view, position, id);
            // position indexes identityModels directly, since the adapter was built over that
            // list.
            toggleSelection(position);
        });
    }

    /**
     * 刷新选中状态
     */
    private void toggleSelection(int position) {
        // Counts the current selections first so the three-item cap can be checked before anything
        // changes.
        if (identityModels == null || identityModels.size() == 0) {
            return;
        }
        int countCheckBox = 0;//已选中数
        for (int i = 0; i < identityModels.size(); i++) {
            if (identityModels.get(i).isSelect()) {
                countCheckBox++;
            }
        }
        //一开始没选中，选满了之后，后面选择的都无法选中
        if (!identityModels.get(position).isSelect() && countCheckBox >= 3) {
            toast("最多只能选择3个感兴趣的内容哦");
            return;
        }
        //当前前选项需要修改状态，选中-1，变未选中+1
        countCheckBox = identityModels.get(position).isSelect() ? countCheckBox - 1 : countCheckBox + 1;
        identityModels.get(position).setSelect(!identityModels.get(position).isSelect());//点击后修改选中状态并刷新adapter
        identityAdapter.notifyDataSetChanged();
        //如果有选中数据确认按钮可用
        confirmButton.setEnabled(countCheckBox > 0);
    }

    @Override
    protected void initData() {
        if (getView() == null) {
            return;
        }
        RelativeLayout rlTitleLayout = getView().findViewById(R.id.rl_title_layout);
        ImmersionBar.setTitleBar(activity, rlTitleLayout);
        TextView passView = getView().findViewById(R.id.tv_jump);
        ImageView backView = getView().findViewById(com.ixleria.android.cg.R.id.iv_back);
        confirmButton = getView().findViewById(R.id.btn_sure);
        gridView = getView().findViewById(R.id.gv_identity);
        //去除间距
        gridView.setHorizontalSpacing(-AppUtils.dpToPx(3.0F));
        gridView.setVerticalSpacing(-AppUtils.dpToPx(3.0F));

        // Skip is hidden and back is shown when isFromMyInfoPage is true, and the reverse
        // otherwise.
        int passVisibility = activity.isFromMyInfoPage() ? View.GONE : View.VISIBLE;
        passView.setVisibility(passVisibility);
        // Reports the skip visibility change to the analytics hook.
        VdsAgent.onSetViewVisibility(passView, passVisibility);
        backView.setVisibility(activity.isFromMyInfoPage() ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);
        passView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Every path through the switch reaches onClickEventExit, including the early return, so
        // the enter and exit instrumentation calls stay paired.
        switch (v.getId()) {
            case com.ixleria.android.cg.R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_jump://跳过
                activity.gotoMain();
                break;

            case R.id.btn_sure://点击确定按钮，跳转下一个界面
                // Offline clicks stop here only when the activity holds no label model; with one
                // cached, the flow continues on local data.
                if (!checkNetwork()) {
                    if (activity.getLabelModel() == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }
                StringBuilder sb = new StringBuilder();
                int selected = 0;
                int jumpCount = 0;
                // Copies each grid flag onto the label entry with the matching interest id, so
                // labelModel reflects the current choices.
                if (labelModel != null && labelModel.getObj() != null) {
                    for (int i = 0; i < identityModels.size(); i++) {
                        for (int j = 0; j < labelModel.getObj().size(); j++) {
                            if (labelModel.getObj().get(j).getInterestId() == identityModels.get(i).getId()) {
                                labelModel.getObj().get(j).setSelected(identityModels.get(i).isSelect());
                            }
                        }
                    }
                    // selected counts chosen identities and jumpCount those with exactly one
                    // child, whose id is appended with a trailing comma. Example: two chosen
                    // identities with single children 7 and 9 give "7,9," and selected ==
                    // jumpCount == 2.
                    for (int i = 0; i < labelModel.getObj().size(); i++) {
                        if (labelModel.getObj().get(i).isSelected()) {
                            selected++;
                            if (labelModel.getObj().get(i).getChildList().size() == 1) {
                                jumpCount++;
                                sb.append((labelModel.getObj().get(i).getChildList().get(0).getInterestId()));
                                sb.append(",");
                            }
                        }
                    }
                    // Drops the last comma, turning "7,9," into "7,9"; an empty builder is left as
                    // is.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                }
                // If any chosen identity has more than one child, the user goes to the next page
                // to pick children; only when every choice maps to a single child are the ids
                // submitted here. With nothing selected both counts are 0 and an empty string is
                // submitted.
                if (labelModel == null || labelModel.getObj() == null || (selected != jumpCount)) {
                    IdentityLabelActivity.switchPage(10002);
                } else {
                    //跳转接口并更新兴趣数据
                    submitSelection(sb.toString());

                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Stores the ids locally and posts message 10078 on the bus before branching, so listeners see
     * the new ids whether or not a server save follows.
     */
    private void submitSelection(String ids) {
        AppPreferences.setInterestIds(ids);
        Message event = new Message();
        event.what = 10078;
        RxBus.getInstance().post(event);
        // Only a saved user gets the presenter save; otherwise the app goes straight to the main
        // page.
        if (UserManager.hasSavedUser()) {
            presenter.saveInterests(ids);
        } else {
            activity.gotoMain();
        }
    }

    /**
     * 处理事件总线
     */
    @Override
    public void handleMessage(Message2 event) {
        // Codes are matched by value: 10070 leaves the page (finish when isFromMyInfoPage, main
        // page otherwise), 10072 asks for a retry, 11114 delivers label data.
        switch (event.what) {
            case 10070:
                if (activity.isFromMyInfoPage()) {
                    activity.finish();
                } else {
                    activity.gotoMain();
                }
                break;
            case 10072:
                toast("请重试");
                break;
            case 11114:
                // Caches the model in the activity for the next page, then appends one
                // IdentityModel per top-level entry to the shared list, keeping its id, name,
                // selection and image.
                IdentityLabelModel Obj = (IdentityLabelModel) event.obj;
                labelModel = Obj;
                activity.saveLabelModel(Obj);
                List<IdentityLabelModel.ObjBean> data = labelModel.getObj();
                for (int i = 0; i < data.size(); i++) {
                    IdentityModel identityModel = new IdentityModel();
                    identityModel.setId(data.get(i).getInterestId());
                    identityModel.setName(data.get(i).getInterestName());
                    identityModel.setSelect(data.get(i).isSelected());
                    identityModel.setImgUrl(data.get(i).getImgUrl());
                    identityModels.add(identityModel);
                }
                // Hands the list back to the activity, then refreshes the grid and the confirm
                // button from the new flags.
                activity.setIdentityList(identityModels);
                identityAdapter.notifyDataSetChanged();
                refreshSelection();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass setup falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.IdentityFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.IdentityFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.IdentityFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.identity.ui.fragment.IdentityFragment");
    }
}
