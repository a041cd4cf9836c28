/*
 * Shows account entries in a RecyclerView, each row with a name, a balance text and a divider.
 * setAccounts swaps in the caller's list and refreshes every row, while onCreateViewHolder and
 * onBindViewHolder delegate to onCreateAccountHolder and bindAccountHolder. A row click sends that
 * entry's wapUrl and name to the listener registered through setItemClickListener.
 */
package com.ixleria.android.home.my.myaccount

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.R
import com.ixleria.android.model.MyAccount
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.tencent.mars.xlog.TrackEventHelper

class AccountAdapter(private val context: Context) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {
    private var accounts: List<MyAccount.ObjBean.AccountsBean>? = null
    private var clickListener: AccountItemClickListener? = null

    @Synchronized
    fun setAccounts(accounts: List<MyAccount.ObjBean.AccountsBean>) {
        if (this.accounts == null)
            this.accounts = ArrayList()
        this.accounts = accounts
        notifyDataSetChanged()
    }

    fun onCreateAccountHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_account, parent, false)
        return AccountViewHolder(view)
    }

    fun bindAccountHolder(holder: AccountViewHolder, position: Int) {
        val bean = accounts!![position]
        when(position){
            // Positions 0 and 1 format the balance with the my_account_balance resource, position
            // 2 treats it as a count, and later rows show it as is.
            0->holder.balanceView.text=context.getString(R.string.my_account_balance,bean.balance)
            1->holder.balanceView.text=context.getString(R.string.my_account_balance,bean.balance)
            2->{
                val count=bean.balance
                // An empty or "0" count leaves the row blank; a count such as "3" is formatted
                // with my_account_xueba_card_count.
                if (TextUtils.isEmpty(count)||"0"==count){
                    holder.balanceView.text = ""
                }else{
                    holder.balanceView.text=context.getString(R.string.my_account_xueba_card_count,count)
                }
            }
            else->holder.balanceView.text=bean.balance
        }

        holder.nameView.text = bean.name
        // A new listener is attached on every bind and captures this row's bean, so a reused
        // holder reports the entry it currently shows.
        holder.layout.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                TrackEventHelper.trackOnClick(v)
                VdsAgent.onClick(this, v)
                if (clickListener!=null){
                    clickListener!!.onAccountClick(bean.wapUrl,bean.name)
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        //最后一个item不显示分割线
        if (position==accounts!!.size-1){
            // Only the last row hides its divider: with four accounts, position 3 gets GONE and
            // positions 0 to 2 get VISIBLE. Both branches are needed because holders are reused.
            holder.divider.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.divider, View.GONE)
        }else{
            holder.divider.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.divider, View.VISIBLE)
        }
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        bindAccountHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return if(accounts==null)
            0
        else
            accounts!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return onCreateAccountHolder(parent,viewType)
    }

    interface AccountItemClickListener {
        fun onAccountClick(url: String, title: String)
    }

    fun setItemClickListener(accountItemClickListener: AccountItemClickListener) {
        clickListener = accountItemClickListener
    }

    inner class AccountViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val layout=view.findViewById(com.ixleria.android.cg.R.id.ll_my_account) as LinearLayout
        val nameView=view.findViewById(R.id.tv_account_name) as TextView
        val balanceView=view.findViewById(R.id.tv_account_balance) as TextView
        val divider=view.findViewById(R.id.line) as View
    }
}
