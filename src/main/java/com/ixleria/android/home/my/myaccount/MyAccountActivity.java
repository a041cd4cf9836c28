/*
 * Shows two vertical lists, accounts and cards, each in its own RecyclerView with its own adapter,
 * and leaves loading to a presenter. The presenter is attached to this activity as its view in
 * onCreate and detached in onDestroy, and initViews runs before the presenter is created, so both
 * lists exist before loadAccounts starts. A tap on an account item opens its link in
 * WebViewActivity when the network is up. The reload button hides the network-error layout and
 * asks the presenter to load again.
 */
package com.ixleria.android.home.my.myaccount;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;

/**
 * 帐号管理
 */
@Deprecated
public class MyAccountActivity extends BaseActivity implements MvpView, AccountAdapter.AccountItemClickListener, AccountAdapter2.AccountItemClickListener {
    /**
     * Created in onCreate and set back to null in onDestroy, which is why onClick checks it before
     * reloading.
     */
    private AccountPresenter presenter;
    private RecyclerView accountRecyclerView, cardRecyclerView;
    private AccountAdapter accountAdapter;
    private AccountAdapter2 cardAdapter;
    private LinearLayout netErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonPperation().setTitle(getString(R.string.my_account));
        initViews();
        presenter = new MyAccountPresenter();
        // attachView comes before loadAccounts so the presenter already holds this view when
        // loading starts.
        presenter.attachView(this);
        presenter.loadAccounts();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_account;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleMessage(Message2 message) {
    }

    private void initViews() {
        accountRecyclerView = (RecyclerView) findViewById(R.id.rv_account);
        cardRecyclerView = (RecyclerView) findViewById(R.id.rv_card_account);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        // The activity itself is the click listener, and onClick tells views apart by id.
        findViewById(R.id.btn_reload).setOnClickListener(this);
        accountAdapter = new AccountAdapter(MyAccountActivity.this);
        // Each list gets its own TryCatchLayoutManager, a LinearLayoutManager subtype, set to
        // vertical so rows stack top to bottom.
        LinearLayoutManager accountLayoutManager = new TryCatchLayoutManager(MyAccountActivity.this);
        accountLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accountRecyclerView.setLayoutManager(accountLayoutManager);
        accountRecyclerView.setAdapter(accountAdapter);

        cardAdapter = new AccountAdapter2();
        LinearLayoutManager cardLayoutManager = new TryCatchLayoutManager(MyAccountActivity.this);
        cardLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardRecyclerView.setLayoutManager(cardLayoutManager);
        cardRecyclerView.setAdapter(cardAdapter);

    }

    @Override
    public void onAccountClick(String link, String title) {
        // When offline, only a toast is shown and no page is opened.
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }
        // Passes false for the H5 title flag; openWebView always sets the toolbar flag to true.
        openWebView(link, title, false);
    }

    /**
     * Packs the link, the title and two display flags into a Bundle under string keys, then opens
     * WebViewActivity through the common operation helper.
     */
    private void openWebView(String link, String title, boolean needShowTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", link);
        bundle.putString("intent_key_title", title);
        bundle.putBoolean("intent_key_is_show_h5_title", needShowTitle);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // The error layout is hidden before the new load starts, so a stale error view
                // does not stay over the lists.
                if (presenter != null) {
                    netErrorLayout.setVisibility(View.GONE);
                    presenter.loadAccounts();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching and then nulling drops the presenter's hold on this destroyed activity, and
        // the null checks elsewhere then skip any further calls.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
