/*
 * Sets up a full-screen activity whose base class is given a layout ID and two display flags, then
 * titles the toolbar "听力" with a white back icon.
 */
package com.ixleria.android.chuguobj.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;

public class CGBJCourseTableActivity extends BaseActivity{

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    /*是否全屏显示*/
    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, since initView uses mToolbar and getCommonPperation()
        // inherited from BaseActivity.
        initView();
    }

    private void initView() {
        getCommonPperation().setTitle("听力");
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cgbj_coursetable;
    }
}
