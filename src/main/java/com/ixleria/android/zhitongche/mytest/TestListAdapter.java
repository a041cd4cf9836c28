/*
 * Renders each test node as a card with a title, an explanation and one action button whose label,
 * colours and target URL depend on the node's status. Status 1 shows a start label and opens the
 * test URL; any other status shows a report label and opens the report URL, both in a web view
 * with a title bar. The list and context come from BaseRecyclerAdapter as mList and mContext, and
 * every row is read as a TestNode.
 */
package com.ixleria.android.zhitongche.mytest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseRecyclerAdapter;
import com.ixleria.android.R;
import com.ixleria.android.model.TestBean;
import com.ixleria.android.webview.WebViewActivity;

import java.util.List;


public class TestListAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns a TestViewHolder.
        bindItemViewHolder((TestViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup firstParent, int firstPosition) {

        // The second argument is the RecyclerView view type; it is passed through and not used to
        // pick a layout.
        return createItemViewHolder(firstParent,firstPosition);
    }

    class TestViewHolder extends ItemHolder{

        private TextView titleView;

        private TextView messageView;

        private TextView actionButton;

        TestViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.test_card_title);

            messageView =  (TextView) itemView.findViewById(R.id.test_card_message);

            actionButton =  (TextView) itemView.findViewById(R.id.test_card_bt);
        }
    }

    TestListAdapter(Context context, List list) {
        super(context, list);
    }

    public @NonNull TestViewHolder createItemViewHolder(@NonNull ViewGroup groupView, int index) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.test_recycview_item, null);
        return new TestViewHolder(view);

    }

    public void bindItemViewHolder(@NonNull TestViewHolder itemHolder, int firstPosition) {

        // A null node returns before any view is touched, so the holder keeps what it showed
        // before.
        TestBean.TestNode testNode =  (TestBean.TestNode)mList.get(firstPosition);

        if(testNode == null) return;

        itemHolder.titleView.setText(testNode.getTestName());
        itemHolder.messageView.setText(testNode.getTestExplain());

        // Both branches set text, background and colour, so a recycled holder never carries
        // another row's button style.
        if(testNode.getTestStatus() == 1){
            itemHolder.actionButton.setText("开始测试");
            itemHolder.actionButton.setBackground(mContext.getResources().getDrawable(R.drawable.test_card_unuse_bg));
            itemHolder.actionButton.setTextColor(mContext.getResources().getColor(R.color.c_6a6c7c));
        }else{
            itemHolder.actionButton.setText("查看报告");
            itemHolder.actionButton.setBackground(mContext.getResources().getDrawable(R.drawable.test_card_use_bg));
            itemHolder.actionButton.setTextColor(mContext.getResources().getColor(R.color.c_00d5b1));
        }


        // The listener captures this row's node, and rebinding a recycled holder replaces it with
        // the new row's node.
        itemHolder.actionButton.setOnClickListener(v -> onItemClick(testNode,v));
    }

    private void onItemClick(TestBean.TestNode testNode,View v){
        VdsAgent.lambdaOnClick(v);
        // Status is checked again at click time with the same rule as in binding, so the label and
        // the page opened stay in step.
        if(testNode.getTestStatus() == 1){
            WebViewActivity.startWebViewWithTitleBar(mContext,testNode.getTestUrl());
        }else{
            WebViewActivity.startWebViewWithTitleBar(mContext,testNode.getTestReportUrl());
        }

    }
}
