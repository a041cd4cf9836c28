/*
 * Renders one weekly page: onCreate keeps the DataLoader, onCreateView inflates the layout and
 * hides the content area, and onDataLoadSuccess fills the title, counts, rank and live notice from
 * a ChuGuoBJPagerResponse. onDataLoadSuccess stores the response in mPagerdata and builds
 * duringTimeStr. onClick later reads both to fill the extras for CGBJWeekTaskActivity.
 * onCreateView must run before any other callback, because those callbacks use the view fields and
 * mContext it sets. A single LoadingDialog is created lazily and shown or dismissed as loading
 * starts, finishes, fails or the page is destroyed.
 */
package com.ixleria.android.chuguobj.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.chuguobj.model.ChuGuoBJPagerResponse;
import com.ixleria.android.chuguobj.weektask.CGBJWeekTaskActivity;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.ui.LoadingDialog;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.customtextview.MarqueTextView;

import net.ixleria.lib.net.IxleriaException;

public class ChuGuoBJPagerRender implements View.OnClickListener, PageRenderer {


    /**
     * Taken from the inflated view and null until onCreateView runs; showLoading needs it to build
     * the dialog.
     */
    private Context mContext;

    /**
     * Last response accepted by onDataLoadSuccess; while it is null, onClick ignores taps on the
     * week-task button.
     */
    private ChuGuoBJPagerResponse mPagerdata;

    /**
     * Holds "start-end" built from the response, for example "A" and "B" give "A-B"; it is shown
     * as the subtitle and sent as the "week_time" extra, and stays empty until data arrives.
     */
    private String duringTimeStr = "";


    private DataLoader chuguoBJEngine;


    private View mView;


    private TextView mSubTitleTv;
    private TextView mTitleTv;
    private Button mWeekTaskBtn;
    private TextView mCompleteTv;
    private TextView mTotalTv;
    private TextView mCompleteStateTv;
    private RelativeLayout mContentRl;
    private TextView mRankTv;
    private MarqueTextView mZhiBoYuGaoTv;


    @Override
    public void onCreate(DataLoader chuguoBJEngine) {
        this.chuguoBJEngine = chuguoBJEngine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentContainer, Object dataToBind) {
        // Inflated with attachToRoot false, so the caller adds the returned view; the content
        // stays GONE until a valid response arrives.
        mView = inflater.inflate(R.layout.chuguobj_pageview, parentContainer, false);
        mContentRl = (RelativeLayout) mView.findViewById(R.id.contentRl);
        mTitleTv = (TextView) mView.findViewById(R.id.bj_home_titleTxt);
        mZhiBoYuGaoTv = (MarqueTextView) mView.findViewById(R.id.zbyg_tv);
        mSubTitleTv = (TextView) mView.findViewById(R.id.bj_home_subtitleTxt);
        mWeekTaskBtn = (Button) mView.findViewById(R.id.bj_home_weektask_btn);
        mCompleteTv = (TextView) mView.findViewById(R.id.tv_cgbj_completeTask);
        mTotalTv = (TextView) mView.findViewById(R.id.tv_cgbj_totalTask);
        mCompleteStateTv = (TextView) mView.findViewById(R.id.bj_home_state_tv);

        mWeekTaskBtn.setOnClickListener(this);

        mContext = mView.getContext();
        mRankTv = (TextView) mView.findViewById(R.id.tv_cgbj_rank);
        mContentRl.setVisibility(View.GONE);

        return mView;
    }

    @Override
    public void onDataLoadSuccess(Object response, Context context) {
        // A null or non-matching response is handled as still loading: the dialog is shown and the
        // content stays hidden.
        if (response != null && response instanceof ChuGuoBJPagerResponse) {
            hideLoading();
            mContentRl.setVisibility(View.VISIBLE);
            mPagerdata = (ChuGuoBJPagerResponse) response;
            //排名显示
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCompleteStateTv.getLayoutParams();

            // For the current week the rank is shown and the state text gets the x50 top margin;
            // otherwise the rank is GONE and the margin is x70.
            if (mPagerdata.getObj().isCurrentWeek()) {
                mRankTv.setText(String.format(mContext.getString(R.string.cgbj_rank), mPagerdata.getObj().getRank()));
                mRankTv.setVisibility(View.VISIBLE);

                layoutParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.x50), 0, 0);
            } else {
                mRankTv.setVisibility(View.GONE);
                layoutParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.x70), 0, 0);
            }
            mCompleteStateTv.setLayoutParams(layoutParams);

            // Concatenation turns the count into a String; passing an int directly would select
            // setText(int), which reads it as a resource id.
            mCompleteTv.setText("" + mPagerdata.getObj().getCompleteTotal());
            mTotalTv.setText("" + mPagerdata.getObj().getTaskTotal());
            duringTimeStr = mPagerdata.getObj().getStartTime() + "-" + mPagerdata.getObj().getEndTime();

            mSubTitleTv.setText(duringTimeStr);
            mTitleTv.setText(String.format(mContext.getString(R.string.cgbj_week_num), mPagerdata.getObj().getWeeks()));


            //处理直播预告逻辑

            if (mPagerdata.getObj().getLives() != null && !TextUtils.isEmpty(mPagerdata.getObj().getLives().getName())) {


                ChuGuoBJPagerResponse.DataBean.LiveBean data = mPagerdata.getObj().getLives();


                long preStartTime = data.getStartTime();
                long preEndTime = data.getEndTime();
                long preTime = data.getActualEndTime();
                int liveStatus = LiveRoomLauncher.computeLiveStatus(preStartTime, preEndTime, preTime, false);


                // A status of 2 formats the string with the live's name; any other status uses the
                // other string with an empty argument and appends the range formatted from the
                // start and end times.
                if (liveStatus == 2) {
                    mZhiBoYuGaoTv.setText(String.format(mContext.getString(R.string.cgbj_zzzb), data.getName()));
                } else {
                    mZhiBoYuGaoTv.setText(String.format(mContext.getString(R.string.cgbj_zhiboyugao), "") + DateUtils.formatMixedRange(data.getStartTime(), data.getEndTime()));

                }
                mZhiBoYuGaoTv.setVisibility(View.VISIBLE);

            } else {
                mZhiBoYuGaoTv.setVisibility(View.INVISIBLE);
            }


        } else {
            showLoading();
            mContentRl.setVisibility(View.GONE);
            XLog.debug(ChuGuoBJPagerRender.class.getSimpleName(), "null");
        }
    }

    @Override
    public void onDataLoading() {
        showLoading();
        mContentRl.setVisibility(View.GONE);
    }

    /**
     * On error the dialog is hidden and the content is shown again with whatever values were bound
     * earlier.
     */
    public void onDataLoadError(IxleriaException e) {
        hideLoading();
        mContentRl.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not stay on screen after the page is gone.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bj_home_weektask_btn) {
            if (null == mPagerdata) {
                return;
            }
            // These key names must match the ones CGBJWeekTaskActivity reads; the identifying
            // fields come from values the loader stamped onto the response.
            Bundle bundle = new Bundle();
            bundle.putLong("product_id", mPagerdata.productId);
            bundle.putString("orderNo", mPagerdata.orderNo);
            bundle.putInt("week", mPagerdata.getObj().getWeeks());
            bundle.putString("week_time", duringTimeStr);
            bundle.putLong("user_product_id", mPagerdata.userProductId);
            bundle.putLong("course_id", mPagerdata.courseID);
            bundle.putLong("productLine", mPagerdata.productLine);
            bundle.putLong("seasonId", mPagerdata.seasonId);
            bundle.putString("product_name", mPagerdata.productName);


            Intent intent = new Intent(mContext, CGBJWeekTaskActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Builds the dialog only once, makes it ignore outside touches, and shows it only if it is not
     * already showing.
     */
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
