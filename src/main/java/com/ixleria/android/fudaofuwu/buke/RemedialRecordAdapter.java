/*
 * Shows a list of remedial-record beans as rows of remedial_record_item_layout, with a row button
 * that acts as either "cancel application" or "go to make-up". getView reuses rows through a
 * ViewHolder kept in the row's tag. It hides the button, the status image and the failure-reason
 * area first, then shows the parts that fit the bean's status code. Button clicks go to an
 * OnBtnOperation set by the owner. refresh swaps in a new list and redraws.
 */
package com.ixleria.android.fudaofuwu.buke;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.RemedialRecordResponse;
import com.ixleria.android.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class RemedialRecordAdapter extends BaseAdapter {

    private Context mContext = null;

    /**
     * Rows are read from this list by position. A null list is allowed and counts as empty in
     * getCount, so getView is not asked for any row.
     */
    private List<RemedialRecordResponse.ObjBean.RecordListBean> mLists = null;

    /**
     * Can stay null; in that case clicks are only reported to the instrumentation and go no
     * further.
     */
    private OnBtnOperation onBtnOperation;

    public RemedialRecordAdapter(Context context, List<RemedialRecordResponse.ObjBean.RecordListBean> lists) {
        mContext = context;
        mLists = lists;
    }

    public void setOnBtnOperation(OnBtnOperation onBtnOperation) {
        this.onBtnOperation = onBtnOperation;
    }

    @Override
    public int getCount() {
        return mLists == null ? 0 : mLists.size();
    }

    /**
     * Always returns null, and getItemId always returns 0. Beans reach callers only through
     * OnBtnOperation.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView mTxtTime;
        TextView mTxtStatus;
        TextView mTxtCourseTime;
        TextView mTxtCourseName;
        TextView mTvNotPass;
        ImageView mImgStatus;
        Button mBtnOption;
        LinearLayout mDashLineContainer;

    }

    /**
     * Replaces the list reference and redraws. Passing null makes the adapter report no rows.
     */
    public void refresh(List<RemedialRecordResponse.ObjBean.RecordListBean> lists) {
        mLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the XML root are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.remedial_record_item_layout, null);
            viewHolder.mImgStatus = (ImageView) convertView.findViewById(R.id.img_status);
            viewHolder.mTxtCourseName = (TextView) convertView.findViewById(R.id.txt_course_name);
            viewHolder.mTxtCourseTime = (TextView) convertView.findViewById(R.id.txt_course_time);
            viewHolder.mTxtStatus = (TextView) convertView.findViewById(R.id.txt_status);
            viewHolder.mTxtTime = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.mBtnOption = (Button) convertView.findViewById(R.id.btn_option);
            viewHolder.mDashLineContainer = (LinearLayout) convertView.findViewById(R.id.ll_not_pass_reason_container);
            viewHolder.mTvNotPass = (TextView) convertView.findViewById(R.id.tv_not_pass_reason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RemedialRecordResponse.ObjBean.RecordListBean bean = mLists.get(position);

        String notPassReason = bean.getFailedReason();
        StringBuilder sb = new StringBuilder();
        // Newlines are stripped so the reason shows as one run of text; for example,
        // "late\nabsent" becomes "lateabsent". A null or empty reason leaves the text blank.
        if (!TextUtils.isEmpty(notPassReason)) {
            sb.append(notPassReason.replace("\n", ""));
        }
        viewHolder.mTxtTime.setText(bean.getApplyTimeCn());
        viewHolder.mTxtStatus.setText(bean.getStatusStr());

        // Shows the start text in full, then a dash, then only the part that DateUtils.extractTime
        // returns from the end text.
        viewHolder.mTxtCourseTime.setText(bean.getStartTimeCn() + "-" + DateUtils.extractTime(bean.getEndTimeCn()));

        viewHolder.mTxtCourseName.setText(bean.getOriginClassName());
        viewHolder.mTvNotPass.setText(sb.toString());
        // A recycled row keeps the previous row's visibility settings, so every optional view is
        // hidden first. Only the branch for this status turns parts back on, and each visibility
        // change to the button and the reason area is also reported to VdsAgent.
        viewHolder.mImgStatus.setVisibility(View.GONE);
        viewHolder.mBtnOption.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) viewHolder.mBtnOption, View.GONE);
        viewHolder.mDashLineContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) viewHolder.mDashLineContainer, View.GONE);
        if (bean.getStatus() == 2) {//通知补课 已批准
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green1));
            // When the make-up is done, only the status image appears. Otherwise the button is
            // shown only if isGoRemedy is true, and its label, colour and background are set
            // either way.
            if (bean.isRemedyDone()) {//已补课
                viewHolder.mImgStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mImgStatus.setVisibility(View.GONE);
                if (bean.isGoRemedy()) {//去补课
                    viewHolder.mBtnOption.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) viewHolder.mBtnOption, View.VISIBLE);
                } else {
                    viewHolder.mBtnOption.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) viewHolder.mBtnOption, View.GONE);
                }
                viewHolder.mBtnOption.setText("去补课");
                viewHolder.mBtnOption.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHolder.mBtnOption.setBackgroundResource(R.drawable.bg_corner_26d3bc_radius_4);
            }
        } else if (bean.getStatus() == 1) {//待审核
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            // For a pending application, the button turns into the cancel action with grey text
            // and a grey background.
            viewHolder.mBtnOption.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) viewHolder.mBtnOption, View.VISIBLE);
            viewHolder.mBtnOption.setText("取消申请");
            viewHolder.mBtnOption.setTextColor(ContextCompat.getColor(mContext, R.color.c_ff919193));
            viewHolder.mBtnOption.setBackgroundResource(R.drawable.bg_corner_gray4_radius_4);
        } else if (bean.getStatus() == 3) {//未通过
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.c_ff919193));
            viewHolder.mBtnOption.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) viewHolder.mBtnOption, View.GONE);
            // Shows the reason area filled above. Any status other than 1, 2 or 3 leaves every
            // optional view hidden.
            viewHolder.mDashLineContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) viewHolder.mDashLineContainer, View.VISIBLE);
        }
        // A new listener is attached on each bind so that it captures this position's bean, not
        // the bean a recycled row showed before.
        viewHolder.mBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter call is matched by onClickEventExit on both the early-return path and
                // the normal path.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (onBtnOperation == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The status is read from the bean again when the click happens: 1 leads to
                // cancelApply, 2 leads to goMakeUp, and any other value does nothing.
                if (bean.getStatus() == 1) {
                    onBtnOperation.cancelApply(bean);
                } else if (bean.getStatus() == 2) {
                    onBtnOperation.goMakeUp(bean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Implemented by whoever calls setOnBtnOperation; each call receives the bean of the clicked
     * row.
     */
    public interface OnBtnOperation {
        void cancelApply(RemedialRecordResponse.ObjBean.RecordListBean item);

        void goMakeUp(RemedialRecordResponse.ObjBean.RecordListBean item);
    }
}
