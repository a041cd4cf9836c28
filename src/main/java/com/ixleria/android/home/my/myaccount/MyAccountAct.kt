/*
 * Hosts the account screen: one RecyclerView for accounts, one for card accounts, and an error
 * panel with a reload button. onCreate builds the views, creates a MyAccountPresenter, attaches
 * itself and calls loadAccounts. The presenter answers through handleMessage with a success or
 * error code. Tapping an account opens its URL in WebViewActivity when the network is available.
 * The lifecycle overrides wrap the superclass calls in performance-tracing hooks.
 */
package com.ixleria.android.home.my.myaccount

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.MyAccount
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.webview.WebViewActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
class MyAccountAct : BaseActivity(), MvpView, AccountAdapter.AccountItemClickListener, AccountAdapter2.AccountItemClickListener {

    /**
     * Nullable so onDestroy can drop it; the reload handler checks it for null before use.
     */
    private var presenter: AccountPresenter?=null
    private lateinit var accountList: RecyclerView
    private lateinit var cardList: RecyclerView
    private lateinit var emptyView: LinearLayout
    private lateinit var accountAdapter: AccountAdapter
    private lateinit var cardAdapter: AccountAdapter2

    override fun getContext(): Context {
        return this@MyAccountAct
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_my_account
    }

    /**
     * initViews must run before loadAccounts, because handleMessage uses the lateinit views and
     * adapters it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        getCommonPperation().setTitle(getString(R.string.my_account))
        initViews()
        presenter=MyAccountPresenter()
        presenter!!.attachView(this)
        presenter!!.loadAccounts()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initViews() {
        accountList=findViewById(R.id.rv_account)
        cardList=findViewById(R.id.rv_card_account)
        emptyView=findViewById(R.id.ll_net_error)
        val btnReload=findViewById<Button>(R.id.btn_reload)
        // The activity handles the reload click itself in onClick below.
        btnReload.setOnClickListener(this)

        accountAdapter=AccountAdapter(this)
        accountList.layoutManager=LinearLayoutManager(this).apply { orientation= LinearLayoutManager.VERTICAL }
        accountList.adapter=accountAdapter

        cardAdapter=AccountAdapter2()
        cardList.layoutManager=LinearLayoutManager(this).apply { orientation= LinearLayoutManager.VERTICAL }
        cardList.adapter=cardAdapter
    }

    override fun onAccountClick(url: String, title: String) {
        // Checks connectivity first; when offline, only the net_error toast is shown and no page
        // opens.
        if (!AppUtils.isNetworkAvailable()){
            toast(getString(R.string.net_error))
            return
        }
       openWebView(url,title,false)
    }

    /**
     * Passes the URL and title to WebViewActivity in a Bundle keyed by the intent_key_ strings.
     * The account click sends false for the H5 title flag, and the toolbar flag is always true.
     */
    private fun openWebView(url: String, title: String, isShoH5Title: Boolean) {
        val intent=Bundle()
        intent.putString("intent_key_url",url)
        intent.putString("intent_key_title",title)
        intent.putBoolean("intent_key_is_show_h5_title",isShoH5Title)
        intent.putBoolean("intent_key_is_show_toolbar", true)
        getCommonPperation().openPageWithExtras(WebViewActivity::class.java, intent)
    }

    @Instrumented
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when(v.id){
            R.id.btn_reload->{
                // The error panel is hidden before the request, so it comes back only if the new
                // load fails again.
                if (presenter!=null){
                    emptyView.visibility= View.GONE
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE)
                    presenter!!.loadAccounts()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun toast(message: String) {
        getCommonPperation().showToast(message)
    }

    /**
     * successCode carries a MyAccount in message.obj; the cast throws if another type arrives with
     * that code.
     */
    override fun handleMessage(message: Message2) {
        when(message.what){
            MyAccountPresenter.successCode->{
                emptyView.visibility= View.GONE
                VdsAgent.onSetViewVisibility(emptyView, View.GONE)
                val myAccount=message.obj as MyAccount
                val accounts=myAccount.obj.accounts
                val cardAccounts=myAccount.obj.cardAccounts
                // Each adapter is updated only for a non-empty list, so an empty response leaves
                // that list's earlier rows in place. The click listener is set again on every
                // success.
                if (accounts!=null&&accounts.size>0){
                    accountAdapter.setAccounts(accounts)
                    accountAdapter.setItemClickListener(this)
                }
                if (cardAccounts!=null&&cardAccounts.size>0){
                    cardAdapter.setAccounts(cardAccounts)
                    cardAdapter.setListener(this)

                }
            }
            // An error only shows the panel; lists already filled keep their rows.
            MyAccountPresenter.errorCode->{
                emptyView.visibility= View.VISIBLE
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE)
            }
        }
    }
    /**
     * Detaches this activity from the presenter and clears the field, so the null check in onClick
     * skips any later reload.
     */
    override fun onDestroy() {
        super.onDestroy()
       if (presenter!=null){
           presenter!!.detachView()
           presenter=null
       }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Each of these overrides calls a tracing hook before super and, except onStop, another after
     * it, so the traced span covers the superclass work.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }



    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
