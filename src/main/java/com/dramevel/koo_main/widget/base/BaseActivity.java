/*
 * Base screen for subclass activities: onCreate keeps the screen on and inflates the subclass
 * layout. It then runs the subclass hooks initView, initData and initEvent in that order, applies
 * the system auto-rotate setting and raises the music volume. A RotationObserver follows the
 * system auto-rotate switch and keeps isCanRotation in step, calling freeRotation or
 * forbidRotation on each change. An optional OrientationEventListener follows the device sensor
 * and switches the activity between vertical and horizontal through ScreenUtils. setHandToRotate
 * forces one orientation that opposing sensor readings cannot undo until the device itself matches
 * it.
 */
package com.dramevel.koo_main.widget.base;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.dramevel.koo_common.rotation.RotationObserver;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.utils.screen.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p> @Description:
 * 子activity继承此类，实现了一些共有的方法，例如：屏幕旋转处理、Toolbar设置
 */
public abstract class BaseActivity extends AppCompatActivity {



    protected Context mContext;

    protected Toolbar mToolBar;

    /**
     * Created in onCreate through initListenerPhoneRotation, so it is null before onCreate runs
     * and must not be used from a constructor.
     */
    public RotationObserver mRotationUtils;

    /**
     * 是否是竖屏
     */
    protected boolean isVerticalScreen = true;
    public final static int HANDTOROTATE_TYPE_VERTICALSCREEN = 0;
    public final static int HANDTOROTATE_TYPE_HORIZONTAL = 1;

    protected int handToRotateType = -1;//手动旋转的类型：HANDTOROTATE_TYPE_* 或 -1（未手动旋转）

    /**
     * Stays null until startOrientationListener runs, so enableOrientationListener does nothing
     * before then.
     */
    protected OrientationEventListener mOrientationListener = null;

    /**
     * Mirrors the system auto-rotate switch; setCanRotation can clear it only while that switch is
     * on.
     */
    private boolean isCanRotation = true;

    protected abstract int getLayoutId();//getLayoutId()为子类的layout布局 eg:R.layout.activity_main

    protected abstract void initView();

    protected abstract void initData() throws Exception;

    protected abstract void initEvent();

    protected abstract void freeRotation();//允许旋转

    protected abstract void forbidRotation();//禁止旋转

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // The layout is set before initView so subclass lookups through findViewById or bindViewId
        // find their views.
        setContentView(getLayoutId());
        closeAndroidPDialog();
        mContext = this;
        ScreenUtils.initOrientation();
        // Must run before the read of mRotationUtils further down in onCreate, which would
        // otherwise hit a null observer.
        initListenerPhoneRotation();
        initView();
        // A failing initData is only logged, and the early return skips initEvent, hiding the
        // action bar, the rotation setup and the volume check.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        initEvent();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        isCanRotation =  mRotationUtils.isAutoRotateEnabled();
        if (isCanRotation) {
            freeRotation();
        } else {
            forbidRotation();
        }
        initSysStreamVolume();
    }

    /**
     * Does nothing while the system auto-rotate switch is off, so a caller cannot free rotation
     * against the system setting; otherwise it stores the flag and applies it at once.
     */
    public void setCanRotation(boolean isCanRotation) {
        if (!mRotationUtils.isAutoRotateEnabled())
            return;
        this.isCanRotation = isCanRotation;
        if (isCanRotation) {
            freeRotation();
        } else {
            forbidRotation();
        }
    }

    /**
     * The listener keeps isCanRotation equal to the system switch after each change, and the last
     * line reads the current value once so the flag is right before the first change arrives.
     */
    private void initListenerPhoneRotation() {
        mRotationUtils = new RotationObserver(new Handler(), getApplicationContext());
        mRotationUtils.setListener(new RotationObserver.RotationListener() {
            @Override
            public void onChange(boolean isRotation) {
                KLog.debug("mRotationUtils" + isRotation);
                isCanRotation = isRotation;
                if (isRotation) {
                    freeRotation();
                } else {
                    forbidRotation();
                }
            }
        });
        mRotationUtils.register();
        isCanRotation = mRotationUtils.isAutoRotateEnabled();
    }


    @Override
    protected void onDestroy() {
        // The observer was registered on the application's resolver, which outlives this activity.
        getApplicationContext().getContentResolver().unregisterContentObserver(mRotationUtils);
        super.onDestroy();
    }


    public boolean isCanRotation() {
        return isCanRotation;
    }

    /**
     * The return type is inferred from the caller, so a wrong target type fails with
     * ClassCastException at the call site.
     */
    protected <T extends View> T bindViewId(@IdRes int it) {
        return findViewById(it);
    }


    /**
     * Uses the view with id title_bar when the layout has one; without it mToolBar stays null and
     * setActionBarIcon has no effect.
     */
    protected void setSupportActionBar() {
        mToolBar = bindViewId(R.id.title_bar);
        if (null != mToolBar)
            setSupportActionBar(mToolBar);
    }

    /**
     * Expects an action bar to exist, for example after setSupportActionBar() found the toolbar.
     */
    protected void setSupportArrowActionBar(boolean it) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(it);
    }


    protected void setActionBarIcon(@DrawableRes int it) {
        if (null != this.mToolBar) {
            mToolBar.setNavigationIcon(it);
        }
    }

    /**
     * Empty hooks for subclasses: the first gets the orientation in degrees, the second the new
     * vertical or horizontal state.
     */
    protected void onLayoutOrientationChanged(int oritent){}
    protected void onLayoutScreenChange(boolean isVerticalScreen){}

    /**
     * <b>description</b> : 开启手机旋转自适应监听
     */
    protected void startOrientationListener() {
        // The listener is created once, so repeated calls only enable the same instance again.
        if (mOrientationListener == null)
            mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The sensor reports ORIENTATION_UNKNOWN when the device lies flat, and such
                    // readings change nothing.
                    if (orientation == ORIENTATION_UNKNOWN)
                        return;
                    onLayoutOrientationChanged(orientation);
                    // After setHandToRotate(false) the type is HORIZONTAL, so upright readings
                    // return here; once the device is turned sideways the horizontal branch resets
                    // the type to -1 and the sensor is followed again.
                    if (ScreenUtils.isVerticalScreen(orientation)) {
                        if (handToRotateType == HANDTOROTATE_TYPE_HORIZONTAL)
                            return;
                        //竖屏
                        handToRotateType = -1;
                        isVerticalScreen = true;
                        // The change hook runs only when ScreenUtils reports that it actually
                        // changed the activity orientation.
                        if (ScreenUtils.setActivityVerticalScreen(BaseActivity.this, isVerticalScreen, orientation)) {
                            onLayoutScreenChange(isVerticalScreen);
                        }
                    } else if (ScreenUtils.isHorizScreen(orientation)) {
                        if (handToRotateType == HANDTOROTATE_TYPE_VERTICALSCREEN)
                            return;
                        //横屏
                        handToRotateType = -1;
                        isVerticalScreen = false;
                        if (ScreenUtils.setActivityVerticalScreen(BaseActivity.this, isVerticalScreen, orientation)) {
                            onLayoutScreenChange(isVerticalScreen);
                        }
                    }
                }
            };
        mOrientationListener.enable();
    }



    /**
     * Forces vertical or horizontal and records the choice in handToRotateType, so the sensor
     * listener ignores readings for the opposite orientation; the hook receives 0 or 270 degrees
     * to match the forced state.
     */
    protected void setHandToRotate(boolean vertivalScreen) {
        if (vertivalScreen) {
            handToRotateType = HANDTOROTATE_TYPE_VERTICALSCREEN;
            boolean status = ScreenUtils.setActivityVerticalScreen(this, true, -10);
            onLayoutOrientationChanged(0);
            isVerticalScreen = true;
            if (status) onLayoutScreenChange(isVerticalScreen);
        } else {
            handToRotateType = HANDTOROTATE_TYPE_HORIZONTAL;
            boolean status = ScreenUtils.setActivityVerticalScreen(this, false, -300);
            onLayoutOrientationChanged(270);
            isVerticalScreen = false;
            if (status) onLayoutScreenChange(isVerticalScreen);
        }
    }

    /**
     * <b>description</b> : 根据状态开启/禁用手机旋转自适应开关
     *
     * @param enable 是否开启
     */
    protected void enableOrientationListener(boolean enable) {
        // When rotation is not allowed, the listener is turned off whatever enable says; otherwise
        // enable decides.
        if (!isCanRotation) {
            if (mOrientationListener != null)
                mOrientationListener.disable();
            return;
        }
        if (mOrientationListener != null) {
            if (enable)
                mOrientationListener.enable();
            else
                mOrientationListener.disable();
        }
    }


    /**
     * 关闭 Android P 及以上版本的隐藏 API 警告弹窗
     */
    private void closeAndroidPDialog() {
        // Below Android P nothing is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Reaches ActivityThread by reflection and sets its mHiddenApiWarningShown field to
            // true; any reflection failure is printed and ignored.
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the music stream to half of its maximum when it is lower, and never lowers it: with a
     * maximum of 15 the target is (int) 7.5 = 7, so volume 5 becomes 7 while volume 10 stays.
     */
    private void initSysStreamVolume() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int defalutVolume = (int) (maxVolume * 0.5d);
        if (currentVolume < defalutVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defalutVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

}
