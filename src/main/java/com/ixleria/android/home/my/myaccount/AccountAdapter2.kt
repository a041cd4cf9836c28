/*
 * Shows a list of card accounts by name in a RecyclerView, one inflated row per account.
 * setAccounts replaces the list and refreshes every row. Binding looks up the account by position,
 * sets its name and wires the row tap to the registered listener with that account's wapUrl and
 * name. The divider under each row is hidden only on the last row.
 */
package com.ixleria.android.home.my.myaccount

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.R
import com.ixleria.android.model.MyAccount

class AccountAdapter2 : RecyclerView.Adapter<AccountAdapter2.AccountViewHolder>() {

    /**
     * Stays null until setAccounts is called. While it is null, getItemCount reports 0, so
     * bindItem is never asked to read it.
     */
    private var accounts: List<MyAccount.ObjBean.CardAccountsBean>? = null
    /**
     * Optional. Taps are ignored while it is unset.
     */
    private var listener: AccountItemClickListener? = null

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return createAccountViewHolder(parent, viewType)
    }

    /**
     * Locks on the adapter instance. The caller's list is kept as given, and notifyDataSetChanged
     * makes every visible row bind again.
     */
    @Synchronized
    fun setAccounts(beans: List<MyAccount.ObjBean.CardAccountsBean>) {
        if (accounts == null) {
            accounts = ArrayList()
        }

        this.accounts = beans
        notifyDataSetChanged()
    }

    fun createAccountViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_my_account, parent, false)

        return AccountViewHolder(layout)
    }

    fun bindItem(holder: AccountViewHolder, position: Int) {

        // Position is always in range, because the item count comes from this same list.
        val accountsBean = accounts!![position]

        holder.nameView.text = accountsBean.name

        // The listener is read when the tap happens, so a listener set after binding still gets
        // the tap.
        holder.layout.setOnClickListener {
            if (listener != null) {
                listener!!.onAccountClick(accountsBean.wapUrl, accountsBean.name)
            }
        }

        // The last item has no divider below it
        if (position == accounts!!.size - 1) {
            holder.divider.visibility = View.GONE
        } else {
            // Rows are recycled, so the divider must be shown again here. Otherwise a row reused
            // from the last position keeps its hidden divider. For example, with 3 accounts only
            // position 2 hides it.
            holder.divider.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return if (accounts == null) 0 else accounts!!.size
    }

    inner class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This id is read from a different R class than the other two views.
         */
        val layout: LinearLayout = itemView.findViewById(com.ixleria.android.cg.R.id.ll_my_account) as LinearLayout
        val nameView: TextView = itemView.findViewById(R.id.tv_account_name) as TextView
        val divider: View = itemView.findViewById(R.id.line) as View
    }

    fun setListener(accountItemClickListener: AccountItemClickListener) {
        this.listener = accountItemClickListener
    }

    interface AccountItemClickListener {
        fun onAccountClick(wapUrl: String, name: String)
    }

}
