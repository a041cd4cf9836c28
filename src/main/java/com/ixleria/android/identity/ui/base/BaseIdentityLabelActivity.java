/*
 * Base for the identity-and-interest flow. It reads the caller's isFromMyInfoPage extra, attaches
 * an IdentityLabelPresenter, and shows one fragment per page code in a single frame while hiding
 * the rest. It also keeps data for the page fragments, which reach it through their activity
 * reference: the first label model saved and the identity list. onCreate fixes the order: extras,
 * presenter and fragment manager, then the subclass's initView and bindEvents. gotoMain ends the
 * flow by storing false through setFirstRunNew and opening MainActivity.
 */
package com.ixleria.android.identity.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.identity.presenter.IdentityLabelPresenter;
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity;
import com.ixleria.android.identity.ui.fragment.IdentityFragment;
import com.ixleria.android.identity.ui.fragment.InterestFragment;
import com.ixleria.android.model.IdentityLabelModel;
import com.ixleria.android.model.IdentityModel;
import com.ixleria.android.utils.AppPreferences;

import java.util.ArrayList;

public abstract class BaseIdentityLabelActivity extends BaseActivity implements MvpView {

    /**
     * 标签数据model类
     */
    protected volatile IdentityLabelModel labelModel;

    protected IdentityLabelPresenter presenter;

    private FragmentManager fragmentManager;

    /**
     * Page code last passed to showPage; the subclass reads it to decide what back does.
     */
    protected int currentPage;

    /**
     * 上个页面来源
     * fromMyInfoPage : 是否来自信息页标签，true：是，false：否
     */
    protected boolean fromMyInfoPage = false;

    /**
     * Starts empty and is replaced, not copied, by setIdentityList.
     */
    private ArrayList<IdentityModel> identityList = new ArrayList<>();

    /**
     * 开启新页面
     */
    public static void start(Context context, boolean isFromMyInfoPage) {

        // Always opens IdentityLabelActivity, whichever subclass calls this. The flag travels as
        // the isFromMyInfoPage extra that readIntentExtras reads back.
        Intent intent = new Intent(context, IdentityLabelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromMyInfoPage", isFromMyInfoPage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so fromMyInfoPage is set before the subclass's initView and
        // bindEvents run. The fragment manager must exist before any showPage call.
        readIntentExtras();
        initPresenter();
        initFragmentManager();
        initView();
        bindEvents();
    }

    private void initPresenter() {
        presenter = new IdentityLabelPresenter();
        presenter.attachView(this);
    }

    protected abstract void bindEvents();

    protected abstract void initView();

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is missing.
            fromMyInfoPage = bundle.getBoolean("isFromMyInfoPage");
        }
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 存储标签数据，只保存第一次的值
     */
    public void saveLabelModel(IdentityLabelModel m) {
        // The unlocked check skips locking once a value exists. The second check inside the lock
        // stops a concurrent caller from overwriting it. For example, saving A and then B leaves
        // A.
        if (labelModel == null) {
            synchronized (this) {
                if (labelModel == null) {
                    labelModel = m;
                }
            }
        }
    }

    public ArrayList<IdentityModel> getIdentityList() {
        return identityList;
    }

    public void setIdentityList(ArrayList<IdentityModel> list) {
        identityList = list;
    }

    public IdentityLabelModel getLabelModel() {
        return labelModel;
    }

    public boolean isFromMyInfoPage() {
        return fromMyInfoPage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected void showPage(int page) {
        currentPage = page;
        // popBackStack throws once state has been saved, so the back stack is cleared only before
        // then. The fragment switch below still commits in either case.
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        showFragment(page);
    }

    /**
     * 显示身份标签fragment
     */
    private void showFragment(int page) {
        // Tags are identity_label_ plus the page code, for example identity_label_10002, so a
        // page's fragment is found again and reused rather than added a second time.
        String tag = tagFor(page);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment frag = fragmentManager.findFragmentByTag(tagFor(page));
        if (frag == null) {
            frag = createFragment(page);
            // VdsAgent is passed the result of ft.add, so the add happens while that argument is
            // evaluated.
            VdsAgent.onFragmentTransactionAdd(ft, R.id.fl_identity_label_frame, frag, tag,
                    ft.add(R.id.fl_identity_label_frame, frag, tag));
        }
        // Hides every fragment the manager already holds, including the target if it was added
        // before; the show that follows leaves only the target visible.
        hideFragments(ft);
        VdsAgent.onFragmentShow(ft, frag, ft.show(frag));
        // Allowing state loss keeps a page switch after onSaveInstanceState from throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        if (fragmentManager != null && fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                ft.hide(fragment);
            }
        }
    }

    private Fragment createFragment(int page) {
        Fragment fragment = null;
        // Any code other than 10001 or 10002 returns null.
        switch (page) {
            // 身份页
            case 10001:
                fragment = IdentityFragment.newInstance();
                break;
            // 兴趣页
            case 10002:
                fragment = InterestFragment.newInstance();
                break;
        }
        return fragment;
    }

    private String tagFor(int page) {
        return "identity_label_" + page;
    }

    public void gotoMain() {
        // The flag is stored before MainActivity starts. finish removes this activity so back does
        // not return to it.
        AppPreferences.setFirstRunNew(false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * This layout must contain fl_identity_label_frame, the container showFragment adds pages
     * into.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_identity_label;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Empty, so toasts sent to the activity show nothing.
     */
    @Override
    public void toast(String msg) {

    }
}
