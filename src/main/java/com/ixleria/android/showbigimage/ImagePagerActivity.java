/*
 * Full-screen pager that shows a list of image URLs one ImageDetailFragment per page, with an "n
 * of total" indicator and a back button. The start helper passes the list, the first index and an
 * ImagePageType through the Intent. onCreate reads them, and a saved "position" takes over after
 * recreation. currentIndex follows the selected page and tells saveImage which URL to save. In
 * TYPE_SAVE mode the download icon and the long-press menu load the current image as a bitmap on
 * an IO thread, store it through BitmapUtils, and show the result as a toast.
 */
package com.ixleria.android.showbigimage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.dramevel.snslib.utils.BitmapLoader;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.ui.dialog.SelectMenuDialog;
import com.ixleria.android.utils.BitmapUtils;
import com.ixleria.android.view.HackyViewPager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class ImagePagerActivity extends AppCompatActivity implements ImageDetailFragment.ImageActionListener {


    /**
     * TYPE_NORMAL hides the save icon and gives no long-press menu; TYPE_SAVE enables both.
     */
    public enum ImagePageType {
        TYPE_NORMAL,//正常
        TYPE_SAVE//长按保存
    }

    protected HackyViewPager viewPager;
    protected ImagePagerAdapter pageAdapter;
    /**
     * Replaced by the Intent's list in readIntent; the ArrayList default applies only before that
     * runs.
     */
    protected List<String> imageUrls = new ArrayList<>();
    protected ImagePageType pageType;
    /**
     * Index of the page being shown; updated in onPageSelected and read by saveImage and
     * saveBitmapAsync.
     */
    protected int currentIndex;
    protected TextView indicatorText;
    protected View inputContainer;
    protected TextView imageLabel;
    protected RelativeLayout titleLayout;
    protected ImageView saveIcon;
    /**
     * Subscriptions for the throttled save-icon clicks and the latest save task, both disposed in
     * onDestroy.
     */
    protected Disposable clickDisposable;
    protected Disposable saveDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The Intent is read first so that a saved position can override its start index.
        readIntent();
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("position");
        }

        initViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }



    protected void readIntent() {
        // Expects the extras that start writes; a missing showType leaves pageType null, which
        // neither shows nor hides the icon and disables the menu.
        imageUrls = (List<String>) getIntent().getExtras().getSerializable("image_urls");
        pageType = (ImagePageType) getIntent().getExtras().getSerializable("showType");
        currentIndex = getIntent().getIntExtra("image_index", 0);
    }

    /**
     * Full-screen flags are set before setContentView; subclasses can swap the layout through
     * getLayoutId.
     */
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());

        inputContainer = findViewById(R.id.mEditInputContainer);
        imageLabel = findViewById(R.id.mImageLabel);

        viewPager = findViewById(R.id.pager);
        saveIcon = findViewById(R.id.icon_down);

        pageAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(pageAdapter);

        indicatorText = findViewById(R.id.indicator);

        // The indicator always starts on page 1; when currentIndex differs, setCurrentItem below
        // fires onPageSelected, which corrects it.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorText.setText(text);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                NBSActionInstrumentation.onPageSelectedEnter(index, this);
                currentIndex = index;
                // Pages are shown counting from 1, so index 0 of 5 reads with arguments 1 and 5.
                CharSequence text = getString(R.string.viewpager_indicator, index + 1, viewPager.getAdapter().getCount());
                indicatorText.setText(text);
                // Hook for subclasses, run after the indicator has been updated.
                onPageChanged(index);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        viewPager.setCurrentItem(currentIndex);
        titleLayout = findViewById(R.id.layTitle);
        bindListeners();
    }

    protected void setIndicatorVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        indicatorText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(indicatorText, visibility);
    }

    /**
     * The list is cast to Serializable, so it must be a serializable List such as an ArrayList, or
     * the cast throws ClassCastException.
     */
    public static void start(Context ctx, List<String> imageUrls, int currIndex, ImagePageType type) {
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_urls", (Serializable) imageUrls);
        intent.putExtras(bundle);
        intent.putExtra("image_index", currIndex);
        intent.putExtra("showType", type);
        ctx.startActivity(intent);
    }

    protected void bindListeners() {

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                ImagePagerActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Sets the save icon's visibility from pageType.
        if (pageType == ImagePageType.TYPE_NORMAL) {
            saveIcon.setVisibility(View.GONE);
        } else if (pageType == ImagePageType.TYPE_SAVE) {
            saveIcon.setVisibility(View.VISIBLE);
        }


        // throttleFirst passes the first tap in each 1.5 s window and drops the rest, so repeated
        // taps do not start several saves.
        clickDisposable = RxView.clicks(saveIcon).throttleFirst(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onSaveClicked);
    }


    /**
     * Calls saveImage straight away for the tapped icon.
     */
    private void onSaveClicked(Object o) throws Exception {
        saveImage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "position" and read back in onCreate, so a recreated activity reopens on
        // the same page.
        outState.putInt("position", viewPager.getCurrentItem());
    }


    protected void onPageChanged(int currIndex) {

    }

    /**
     * Hiding uses INVISIBLE so the layout keeps its space, and each change plays a slide-in or
     * slide-out animation.
     */
    @Override
    public void toggleBars() {
        if (titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleLayout, View.VISIBLE);
            titleLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in));
        } else {
            titleLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(titleLayout, View.INVISIBLE);
            titleLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.up_out));
        }
    }


    @Override
    public boolean showMenu() {

        if (pageType == ImagePageType.TYPE_SAVE) {
            ArrayList<String> saveList = new ArrayList<>();
            saveList.add("保存到本地");
            SelectMenuDialog saveDialog = new SelectMenuDialog(this, titleLayout, saveList);
            saveDialog.setItemClickListener(this::onMenuItemClick);
            saveDialog.show();
            return true;
        }

        return false;
    }

    /**
     * Position 0 is the only entry in the menu built by showMenu.
     */
    private void onMenuItemClick(View view, int position) {
        if (position == 0) {
            // RxPermissions emits true only when the storage permission is granted, which leads to
            // saveImage; otherwise a toast is shown.
            new RxPermissions(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe(this::onPermissionResult);
        }
    }

    private void onPermissionResult(Boolean permission) throws Exception {
        if (permission) {
            saveImage();
        } else {
            BaseApplication.toast(getString(R.string.permission_no));
        }
    }

    /**
     * 保存图片到本地
     */
    private void saveImage() {
        // Guards the index against the list size; for example, three URLs with currentIndex 3 give
        // the failure toast instead of a save.
        if (imageUrls.size() > currentIndex) {
            // Loading and writing the bitmap run on the IO scheduler; the result message is
            // delivered on the main thread for the toast.
            saveDisposable = Observable.create(this::saveBitmapAsync)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showToast);
        } else {
            Toast toast = Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }


    }

    //保存图片
    private void saveBitmapAsync(ObservableEmitter<String> emitter) throws Exception {
        Bitmap bitmap = BitmapLoader.loadBitmap(imageUrls.get(currentIndex));
        // Reports success only when the bitmap both loaded and was written by BitmapUtils.
        if (bitmap != null && BitmapUtils.saveKoomgImage(ImagePagerActivity.this, bitmap)) {
            emitter.onNext("保存成功");
        } else {
            emitter.onNext("图片保存失败");
        }
    }

    //显示Toast
    private void showToast(String message) throws Exception {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops throttled clicks and any pending save result from reaching this finished
        // activity.
        if (clickDisposable != null) {
            clickDisposable.dispose();
        }

        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
    }



    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state, so a
     * page may come back without getItem being called.
     */
    protected class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> urls;
        private FragmentManager fragmentManager;

        public ImagePagerAdapter(FragmentManager fm, List<String> imageUrl) {
            super(fm);
            this.urls = imageUrl;
            this.fragmentManager = fm;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentManager.beginTransaction();
        }

        @Override
        public int getCount() {
            // A null URL list gives an empty pager.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment for the page URL and makes this activity its listener.
            ImageDetailFragment fragment = ImageDetailFragment.newInstance(urls.get(position));
            fragment.setActionListener(ImagePagerActivity.this);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored from saved state skip getItem, so the listener is set again here;
            // without it their taps would close the activity.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ImageDetailFragment) {
                ((ImageDetailFragment) item).setActionListener(ImagePagerActivity.this);
            }
            return item;
        }


    }

    protected int getLayoutId() {
        return R.layout.activity_image_detail_pager;
    }

    /**
     * The remaining overrides only report lifecycle and key events to the NBS instrumentation
     * around the normal super calls.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
