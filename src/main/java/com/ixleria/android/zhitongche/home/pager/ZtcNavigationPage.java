/*
 * Renders a navigation page holding a button that opens either the next or previous month's home
 * screen or, on the finish page, the all-courses screen. onCreateView checks which data type it
 * received, copies that object's fields into instance state, and sets the button label and the
 * hint visibility. The click listener reads that state only when clicked. onCreate must run first
 * to supply pageHost, which the listener destroys after it opens a new home screen. The loading
 * and resume/pause callbacks do nothing.
 */
package com.ixleria.android.zhitongche.home.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.zhitongche.allcourse.ZTCAllCourseActivity;
import com.ixleria.android.zhitongche.home.ZTCHomeActivity;
import com.ixleria.android.zhitongche.model.ZTCFinishData;
import com.ixleria.android.zhitongche.model.ZTCNextData;
import com.ixleria.android.zhitongche.model.ZTCPreviousData;

public class ZtcNavigationPage implements PageRenderer {
    private View root;
    private DataLoader pageHost;
    /**
     * Set only in the finish branch, which is also the only place that sets positionStatus to
     * FINISH, so the listener reads it only after it has been assigned.
     */
    private Bundle finishBundle;
    private Button nextButton;
    private TextView hintView;
    /**
     * If obj matches none of the three types, these defaults stay in place and a click opens the
     * home screen with an empty title, month 1 and year 2018.
     */
    private String title = "";
    private long productId = 0;
    private long userProductId = 0;
    private String orderNo = "";
    private String validityTime;
    private int positionStatus = 0;
    private int month = 1;
    private int year = 2018;
    private int seasonId,productLine;
    private boolean isFrom21ZTC;
    @Override
    public void onCreate(DataLoader DataLoader) {
        pageHost = DataLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Object obj) {
        root = inflater.inflate(R.layout.ztc_pageview_next, container, false);
        nextButton = (Button)root.findViewById(R.id.btnNext);
        hintView = (TextView) root.findViewById(R.id.ztc_home_paike_tv);
        // The next and previous branches copy the same fields and differ only in the button text
        // and the positionStatus value.
        if (obj instanceof ZTCNextData) {
            nextButton.setText("查看下月任务");
            hintView.setVisibility(View.INVISIBLE);
            ZTCNextData next = (ZTCNextData) obj;
            title = next.getmTitle();
            productId = next.getmProductId();
            userProductId = next.getUserProductId();
            orderNo = next.getmOrderNo();
            validityTime = next.getmValidityTime();
            positionStatus = ZTCHomeActivity.POSITION_STATUS.NEXT.value;
            seasonId = next.getSeasonId();
            productLine = next.getProductLine();
            month = next.getMonth();
            year = next.getYear();
            isFrom21ZTC = next.isFrom21ZTC();
        } else if (obj instanceof ZTCPreviousData) {
            nextButton.setText("查看上月任务");
            hintView.setVisibility(View.INVISIBLE);
            ZTCPreviousData pre = (ZTCPreviousData) obj;
            title = pre.getmTitle();
            productId = pre.getmProductId();
            userProductId = pre.getUserProductId();
            orderNo = pre.getmOrderNo();
            validityTime = pre.getmValidityTime();
            positionStatus = ZTCHomeActivity.POSITION_STATUS.PREVIOUS.value;
            seasonId = pre.getSeasonId();
            productLine = pre.getProductLine();
            month = pre.getMonth();
            year = pre.getYear();
            isFrom21ZTC = pre.isFrom21ZTC();
        } else if (obj instanceof ZTCFinishData) {
            nextButton.setText("查看全部课程");
            ZTCFinishData finish = (ZTCFinishData) obj;
            // The hint is visible only when isHastNextMonth is true and isCurrentNextMonth is
            // false; every other case hides it.
            if (finish.isHastNextMonth()){
                if (finish.isCurrentNextMonth()) {
                    hintView.setVisibility(View.INVISIBLE);
                }else{
                    hintView.setVisibility(View.VISIBLE);
                }
            }else{
                hintView.setVisibility(View.INVISIBLE);
            }
            finishBundle = finish.getBundle();
            positionStatus = ZTCHomeActivity.POSITION_STATUS.FINISH.value;
        }
        // The listener reads the fields when it runs, so it always sees the state from the most
        // recent onCreateView.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionStatus == ZTCHomeActivity.POSITION_STATUS.FINISH.value ) {
                    Intent intent = new Intent(root.getContext(), ZTCAllCourseActivity.class);
                    intent.putExtras(finishBundle);
                    root.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(root.getContext(), ZTCHomeActivity.class);
                    Bundle bundle = new Bundle();
                    // The copied state goes into the bundle under fixed keys, and course_type is
                    // always 1012.
                    bundle.putInt("course_type", 1012);
                    bundle.putString("title", title);
                    bundle.putInt("seasonId", seasonId);
                    bundle.putInt("productLine",productLine);
                    bundle.putLong("product_id", productId);
                    bundle.putLong("user_product_id", userProductId);
                    bundle.putString("orderNo", orderNo);
                    bundle.putString("validity_time", validityTime);
                    bundle.putInt("position_status", positionStatus);
                    bundle.putInt("year", year);
                    bundle.putInt("month", month);
                    bundle.putBoolean("isFrom21ZTC",isFrom21ZTC);
                    intent.putExtras(bundle);
                    root.getContext().startActivity(intent);
                    // The host is destroyed and then nulled, so a second click does not destroy it
                    // again; the finish branch leaves the host alive.
                    if (pageHost != null) {
                        pageHost.destroy();
                        pageHost = null;
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Only the host and view references are dropped; the state copied from the data object is
        // kept.
        pageHost = null;
        root = null;
    }

    @Override
    public void onDataLoading() {

    }

    @Override
    public void onDataLoadSuccess(Object data, Context context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
