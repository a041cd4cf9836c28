/*
 * Shows the child interest labels of the identities picked on the previous page, grouped under one
 * header per identity, and lets the user choose up to three before submitting them. initView and
 * the 11114 message build the flat displayItems list, each header followed by its children, from
 * the label model and identity list held by the activity. The label layout's adapter reads that
 * same list object, so it is refilled in place rather than replaced. selectedIds mirrors the ids
 * of selected non-header items and drives the enter button and the submitted comma-separated
 * string. Tapping a label flips its model flag, the id list and its colours together.
 */
package com.ixleria.android.identity.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity;
import com.ixleria.android.identity.ui.base.BaseIdentityLabelFragment;
import com.ixleria.android.model.IdentityLabelModel;
import com.ixleria.android.model.IdentityModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.view.labelview.LabelLinearLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;

/**
 * 兴趣标签界面
 */
@NBSInstrumented
public class InterestFragment extends BaseIdentityLabelFragment {
    private LabelLinearLayout labelLayout;
    private RadioButton enterButton;
    protected ArrayList<IdentityModel> identityModels;
    private IdentityLabelModel labelModel;
    /**
     * Flat list shown by the label layout: for each selected identity, a header item (last
     * constructor argument true) followed by its child labels. The adapter holds this exact
     * object, so it is only cleared and refilled.
     */
    private ArrayList<IdentityLabelModel.ObjBean.ChildListBeanX> displayItems = new ArrayList<>();
    /**
     * String ids of selected non-header labels; rebuilt by refreshSelectedIds and kept in step
     * with each tap by toggleLabel.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public static InterestFragment newInstance() {
        InterestFragment interestFragment = new InterestFragment();
        Bundle bundle = new Bundle();
        interestFragment.setArguments(bundle);
        return interestFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.InterestFragment", container);
        View view = inflater.inflate(R.layout.fragment_interest_label, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.InterestFragment");
        return view;
    }

    @Override
    protected void initData() {
        if (getView() == null) {
            return;
        }
        ImageView backView = getView().findViewById(com.ixleria.android.cg.R.id.iv_back);
        ImmersionBar.setTitleBar(activity, backView);
        labelLayout = getView().findViewById(R.id.identity_labelView);
        enterButton = getView().findViewById(R.id.rb_entrance_app);
        // The button text depends on isFromMyInfoPage: a fixed label when true, otherwise one
        // built around the app name from resources.
        enterButton.setText(activity.isFromMyInfoPage() ? "完成" : "进入" + IxleriaApp.getInstance().getResources().getString(R.string.app_name) + "APP");
        backView.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // Binds the adapter to displayItems even while it is still empty; later fills appear
        // through notifyLabelChanged.
        setupLabelLayout();
    }

    @Override
    protected void initView() {
        if (activity == null) {
            return;
        }
        // Reads the model and list that the identity page left in the activity.
        labelModel = activity.getLabelModel();
        identityModels = activity.getIdentityList();
        // For each selected identity, scans all entries; the matching entry contributes a header
        // copy built from its id, flag and name, then all its children. Example: identities 5
        // (children 51, 52) and 6 (child 61) with only 5 selected give [header 5, 51, 52].
        if (labelModel != null && labelModel.getObj() != null) {
            displayItems.clear();
            for (int i = 0; i < identityModels.size(); i++) {
                if (identityModels.get(i).isSelect()) {
                    for (int j = 0; j < labelModel.getObj().size(); j++) {
                        IdentityLabelModel.ObjBean objBean = labelModel.getObj().get(j);
                        // This runs for every entry on each pass, so each single-child entry gets
                        // its child selected whether or not its identity matches; such a child
                        // only counts toward selectedIds if its identity is displayed.
                        if (objBean.getChildList().size() == 1) {//如果该身份下男只有一个子标签，则设置该子标签为选中
                            objBean.getChildList().get(0).setSelected(true);
                        }
                        if (objBean.getInterestId() == identityModels.get(i).getId()) {
                            displayItems.add(new IdentityLabelModel.ObjBean.ChildListBeanX(objBean.getInterestId(), objBean.isSelected(), objBean.getInterestName(), true));
                            displayItems.addAll(objBean.getChildList());
                        }
                    }
                }
            }
        }
        // An empty result, such as no cached model or no selected identity, triggers a presenter
        // load; otherwise the id list and views are rebuilt from what was found.
        if (displayItems.size() == 0) {
            presenter.loadLabels();
        } else {
            refreshSelectedIds();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds everything on each show so choices changed on the identity page are picked up.
        if (!hidden) {
            initView();
        }
    }

    private void setupLabelLayout() {
        labelLayout.setVertical_space(AppUtils.dpToPx(12.0F));
        labelLayout.setHorizontal_space(AppUtils.dpToPx(11.0F));
        labelLayout.setGravity(0);
        // The activity serves as the inflation context for every label view.
        bindLabels(activity, displayItems);
    }

    private void bindLabels(Context context, ArrayList<IdentityLabelModel.ObjBean.ChildListBeanX> labels) {
        LabelLinearLayout.Adapter mAdapter = new LabelLinearLayout.Adapter() {
            @Override
            public View onCreateViewHolder(int position, View convertView, ViewGroup parent) {
                View view = null;
                LayoutInflater inflater = LayoutInflater.from(context);
                // Header entries get a group row with extra top padding and a formatted title and
                // no click listener; only child labels are tappable.
                if (labels.get(position).isGroup()) {
                    view = inflater.inflate(R.layout.item_label_group_view, labelLayout, false);
                    TextView label = (TextView) view.findViewById(R.id.tv_label);
                    label.setPadding(0, AppUtils.dpToPx(18.0F), 0, AppUtils.dpToPx(2.0F));
                    label.setText(getString(R.string.identity_group_label_expand, labels.get(position).getInterestName()));
                } else {
                    view = inflater.inflate(R.layout.item_label_insterest_view, labelLayout, false);
                    TextView label = (TextView) view.findViewById(R.id.tv_label);
                    // Colour reflects the model flag at bind time; toggleLabel later recolours
                    // this same TextView directly.
                    if (labels.get(position).isSelected()) {
                        label.setBackgroundResource(R.drawable.bg_label_insterest_green_shape);
                        label.setTextColor(ContextCompat.getColor(activity, R.color.c_00d5b1));
                    } else {
                        label.setBackgroundResource(R.drawable.bg_label_interest_view);
                        label.setTextColor(ContextCompat.getColor(activity, R.color.c_2b2d44));
                    }
                    label.setText(labels.get(position).getInterestName());
                    // The captured position selects which entry of labels gets toggled.
                    label.setOnClickListener(v -> onLabelClick(label, labels, position, v));
                }
                return view;
            }

            private void onLabelClick(TextView label, ArrayList labels, int position, View v) {
                VdsAgent.lambdaOnClick(v);
                toggleLabel(label, (IdentityLabelModel.ObjBean.ChildListBeanX) labels.get(position));
            }

            @Override
            public ArrayList getViewData() {
                // Returns the list itself, which is why displayItems must be refilled in place.
                return labels;
            }
        };
        labelLayout.setAdapter(mAdapter);
    }


    /**
     * 刷新选中状态
     */
    private void toggleLabel(TextView label, IdentityLabelModel.ObjBean.ChildListBeanX labelModel) {
        // With 3 ids stored, tapping an unselected label only shows the limit toast; deselecting
        // is always allowed.
        if (labelModel == null || selectedIds == null) {
            return;
        }
        //一开始没选中，选满了之后，后面选择的都无法选中
        if (selectedIds.size() >= 3 && !labelModel.isSelected()) {
            toast("最多只能选择3个感兴趣的内容哦");
            return;
        }
        // Model flag, id list and colours change together so they stay in step; removal matches
        // the id by string equality with what was added.
        if (!labelModel.isSelected()) {
            selectedIds.add(String.valueOf(labelModel.getInterestId()));//选中
            labelModel.setSelected(true);
            label.setBackgroundResource(R.drawable.bg_label_insterest_green_shape);
            label.setTextColor(ContextCompat.getColor(activity, R.color.c_00d5b1));
        } else {
            selectedIds.remove(String.valueOf(labelModel.getInterestId()));//取消选中
            labelModel.setSelected(false);
            label.setBackgroundResource(R.drawable.bg_label_interest_view);
            label.setTextColor(ContextCompat.getColor(activity, R.color.c_2b2d44));
        }
        updateEnterButton();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case com.ixleria.android.cg.R.id.iv_back:
                // Back switches to page 10001.
                IdentityLabelActivity.switchPage(10001);
                break;
            case R.id.rb_entrance_app:
                // Without a network the click stops here, after closing the instrumentation span.
                if (!checkNetwork()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                submit();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 处理事件总线
     */
    @Override
    public void handleMessage(Message2 event) {
        // 10070 leaves the page, 10072 asks for a retry, 11114 delivers label data, and 11117 only
        // re-collects the selected ids.
        switch (event.what) {
            case 10070:
                if (activity.isFromMyInfoPage()) {
                    activity.finish();
                } else {//跳转到主界面
                    activity.gotoMain();
                }
                break;
            case 10072:
                toast("请重试");
                break;
            case 11114:
                IdentityLabelModel LabelDetail = (IdentityLabelModel) event.obj;
                activity.saveLabelModel(LabelDetail);
                labelModel = activity.getLabelModel();
                // Returns before rebuilding, leaving the previous displayItems on screen.
                if (labelModel == null || labelModel.getObj() == null) {
                    return;
                }
                // Same header-then-children layout as initView, rebuilt into displayItems.
                displayItems.clear();
                for (int i = 0; i < identityModels.size(); i++) {
                    if (identityModels.get(i).isSelect()) {
                        for (int j = 0; j < labelModel.getObj().size(); j++) {
                            IdentityLabelModel.ObjBean objBean = labelModel.getObj().get(j);
                            if (objBean.getChildList().size() == 1) {//如果该身份下男只有一个子标签，则设置该子标签为选中
                                objBean.getChildList().get(0).setSelected(true);
                            }
                            if (objBean.getInterestId() == identityModels.get(i).getId()) {
                                displayItems.add(new IdentityLabelModel.ObjBean.ChildListBeanX(objBean.getInterestId(), objBean.isSelected(), objBean.getInterestName(), true));
                                displayItems.addAll(objBean.getChildList());
                            }
                        }
                    }
                }
                // Re-collects ids from the rebuilt list and redraws the layout and the button.
                refreshSelectedIds();
                break;
            case 11117:
                refreshSelectedIds();
                break;
        }
    }

    private void refreshSelectedIds() {
        // Clearing then re-collecting keeps the list equal to the visible flags; example: header
        // 5, 51 selected, 52 not gives ["51"], because headers are skipped.
        if (selectedIds != null && selectedIds.size() > 0) {
            selectedIds.clear();
        }
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i).isSelected() && !displayItems.get(i).isGroup()) {
                selectedIds.add(String.valueOf(displayItems.get(i).getInterestId()));
            }
        }
        notifyLabelChanged();
        updateEnterButton();
    }


    private void updateEnterButton() {
        // Checked and enabled together, so at least one id is needed to submit.
        enterButton.setChecked(selectedIds.size() > 0);
        enterButton.setEnabled(selectedIds.size() > 0);
    }

    private void notifyLabelChanged() {
        labelLayout.notifyDataSetChanged();
    }

    public void submit() {
        // Checked again because refreshSelectedIds collects every selected flag without applying
        // the cap.
        if (selectedIds.size() > 3) {
            toast("最多只能选择3个感兴趣的内容哦");
            return;
        }
        //拼接兴趣标签
        StringBuilder sb = new StringBuilder();
        // Joins with commas and trims the last one, e.g. ["51", "61"] gives "51,61"; an empty list
        // gives an empty string.
        for (int i = 0; i < selectedIds.size(); i++) {
            sb.append(selectedIds.get(i));
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        //跳转到主界面接口并更新兴趣数据
        AppPreferences.setInterestIds(sb.toString());
        Message event = new Message();
        event.what = 10078;
        RxBus.getInstance().post(event);
        // Only a saved user gets the presenter save; otherwise the app goes straight to the main
        // page.
        if (UserManager.hasSavedUser()) {
            presenter.saveInterests(sb.toString());
        } else {
            activity.gotoMain();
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
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.InterestFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.InterestFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.android.identity.ui.fragment.InterestFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.identity.ui.fragment.InterestFragment");
    }
}
