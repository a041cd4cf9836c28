/*
 * Base activity for one course's xiuxue record, which it shows and lets the user end. onCreate
 * reads orderNo and product_id from the intent, wires the finish button, then creates a
 * XiuxuePresenterImpl, attaches this view and fetches the record, so the ids are set before the
 * presenter uses them. Results return through handleMessage as Message2 codes. This class handles
 * only 12029 and leaves the resume outcome to subclasses.
 */
package com.ixleria.android.xiuxue

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.cg.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.xiuxue.XiuxueServiceResponse
import com.ixleria.android.ui.DialogManger

open class  BaseRecoveryXiuxueActivity : BaseActivity(),MvpView {

    protected var orderNo: String ?= null
    protected var productId: String ?= null
    /**
     * Defaults to 1, and handleMessage treats a null status as 1 as well.
     */
    protected var dropoutStatus: Int?=1

    private var presenter: XiuxuePresenter ?= null

    private var response: XiuxueServiceResponse ?= null

    override fun getContext(): Context =this

    override fun getContentViewLayoutID(): Int  = com.ixleria.android.R.layout.activity_recovery_xiuxue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntent()
        initViews()
        initPresenter()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mFinishXiuxue->{
                // Confirming shows loading and asks the presenter to resume with the stored ids.
                // The second button has no listener here.
                DialogManger.showPromptDialog(getActivity(),"确认取消休学吗？","确认",
                    View.OnClickListener {
                    showLoading()
                        presenter?.resumeXiuxue(productId,orderNo)
                    },"取消")
            }else->{

            }
        }
    }

    private fun initPresenter() {
        presenter = XiuxuePresenterImpl()
        presenter?.attachView(this)
        presenter?.fetchXiuxue(productId,orderNo)
    }

    private fun readIntent() {
        orderNo = intent.getStringExtra("orderNo")?:""
        // A missing product_id becomes "0" and a missing orderNo becomes an empty string, so both
        // are non-null after this runs.
        productId = intent.getLongExtra("product_id",0).toString()
    }

    private fun initViews() {
        commonPperation.setTitle("")
        findViewById<TextView>(com.ixleria.android.R.id.mFinishXiuxue).setOnClickListener(this)
    }

    override fun handleMessage(msg: Message2?) {
        when(msg?.what){
            12029->{
                // If obj is any other type, the previous response is kept and its values are shown
                // again.
                if(msg.obj is XiuxueServiceResponse){
                    response = msg.obj as XiuxueServiceResponse
                }
                findViewById<TextView>(com.ixleria.android.R.id.mXiuxueDetail).text = response?.obj?.dropoutTime
                dropoutStatus = response?.obj?.dropoutStatus
                // Status 2 and status 1 each set their own title; any other value leaves the title
                // unchanged.
                if((dropoutStatus?:1)==2){
                    findViewById<TextView>(com.ixleria.android.R.id.mXiuxueTitle).text = "当前课程已申请休学"
                }else if((dropoutStatus?:1)==1){
                    findViewById<TextView>(com.ixleria.android.R.id.mXiuxueTitle).text = "当前课程休学中"
                }
            }
            else->{

            }
        }
    }

    override fun toast(msg: String?) {
        IxleriaApp.toast(msg)
    }

    /**
     * This is open so subclasses can supply the activity that hosts the confirmation dialog.
     */
    open fun getActivity(): BaseRecoveryXiuxueActivity {
        return this
    }
}
