/*
 * Shows a grid of courses for one order and opens the attachment page for the course tapped.
 * onCreate builds the toolbar, grid and empty view, then reads the order number, season, product
 * line and course type from the intent extras. It then asks a KaoYanCoursePresenter to load
 * courses for that season and product line. The presenter answers through the MvpView methods, and
 * handleMessage either fills the grid through CourseAdapter or swaps it for the empty layout.
 * Courses with status 3 or 4 are drawn greyed out with a status label and ignore taps. The
 * lifecycle overrides add instrumentation calls around the base behaviour.
 */
package com.ixleria.android.libattachment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AttachKaoYanJuHeMainActivity extends BaseActivity implements MvpView {

    private Toolbar toolbar;
    private GridView courseGrid;
    private TextView titleView;
    private RelativeLayout emptyLayout;

    private int seasonId;
    private int productLine;
    private String orderNo;
    private int courseType;

    private MenuItem chooseMenuItem;
    private MenuItem moreMenuItem;

    /**
     * Starts empty and is replaced, not filled, on a successful load; the click listener reads
     * this field, so it must stay the same list the adapter shows.
     */
    private List<KaoYanCourse> courses = new ArrayList<>();
    private KaoYanCoursePresenter presenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.attach_activity_kao_yan_ju_he_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Views are looked up before initData starts loading, so the grid and empty layout exist
        // when results are handled.
        initViews();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.icon_back);
        }

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.attachment_download);

        courseGrid = (GridView) findViewById(R.id.jh_grid_view);
        courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every return path in this method calls onItemClickExit to close the bracket this
                // call opens.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                /**
                 * 监听ListView/GridView的点击事件
                 * */
                TrackEventHelper.trackListView(parent,view,position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Grid positions line up with this list because showCourses hands the adapter this
                // same list.
                KaoYanCourse course = courses.get(position);
                if (null == course) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // The adapter shows statuses 3 and 4 as disabled, so taps on them end here without
                // navigating.
                if (course.getCourseStatus() == 3) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                } else if (course.getCourseStatus() == 4) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                bundle.putLong("product_id", course.getProductId());
                bundle.putLong("user_product_id", course.getUserProductId());
                // The values are joined as text, not added: seasonId 12, productLine 3 and
                // courseType 1 give "123_1".
                bundle.putString("course_type", "" + seasonId + productLine + "_" + courseType);
                getCommonPperation().openPageWithExtras(AttachMainActivity.class, bundle);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
    }

    private void initData() {
        // The extras must carry orderNo, seasonId, productLine and course_type; an absent int key
        // reads as 0.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        seasonId = bundle.getInt("seasonId");
        productLine = bundle.getInt("productLine");
        courseType = bundle.getInt("course_type");

        presenter = new KaoYanCoursePresenter();
        // The view is attached before loadCourse so the presenter has somewhere to deliver
        // results.
        presenter.attachView(this);
        presenter.loadCourse(seasonId, productLine);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attach_menu_download_manager, menu);
        chooseMenuItem = menu.findItem(R.id.action_multi_choose);
        // Reuses the download-manager menu but hides its multi-select action on this screen,
        // leaving only the more item.
        chooseMenuItem.setVisible(false);
        moreMenuItem = menu.findItem(R.id.action_more);
        moreMenuItem.setVisible(true);
        return true;
    }

    @Instrumented

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        // The toolbar's back arrow arrives as android.R.id.home and simply closes the screen. Both
        // return paths report the result and close the instrumentation bracket.
        if (id == android.R.id.home) {
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(result));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return result;
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    public void toast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void handleMessage(Message2 mesg) {
        // 10002: courses loaded, 70021: loading failed
        if (mesg.what == 10002) {
            // The presenter pairs code 10002 with a KaoYanCourseResponse; its course list replaces
            // the field before the grid is rebuilt.
            KaoYanCourseResponse response = (KaoYanCourseResponse) mesg.obj;
            courses = response.getObj().getCourses();
            showCourses();
        } else if (mesg.what == 70021) {
            // Failure shows the same empty state as an empty result. Each visibility change is
            // followed by a VdsAgent call that reports it.
            courseGrid.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseGrid, View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
        }
    }

    private void showCourses() {
        // A new adapter is built on each successful load, over the list just received.
        if (courses.size() > 0) {
            CourseAdapter adapter = new CourseAdapter(courses);
            courseGrid.setAdapter(adapter);
        } else {
            courseGrid.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseGrid, View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
        }
    }

    /**
     * Holds the list it was built with and uses positions as item ids.
     */
    private class CourseAdapter extends BaseAdapter {

        private List<KaoYanCourse> courses;

        public CourseAdapter(List<KaoYanCourse> courses) {
            this.courses = courses;
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseItemHolder holder;
            // Inflates a row only when no recycled view is offered and caches its three child
            // views in the tag, so reused rows skip the lookups.
            if (convertView == null) {
                holder = new CourseItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attach_item_kyjh, null);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.txt_state);
                convertView.setTag(holder);
            } else {
                holder = (CourseItemHolder) convertView.getTag();
            }
            KaoYanCourse course = courses.get(position);
            holder.nameView.setText(course.getName());
            // Each branch sets the name colour, background and status visibility, so a recycled
            // row never keeps the styling of the course it showed before.
            if (course.getCourseStatus() == 3) {
                holder.statusView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.statusView, View.VISIBLE);
                holder.background.setBackgroundResource(R.drawable.pic_data_expire_download);
                holder.nameView.setTextColor(getResources().getColor(R.color.attach_c_option50_403d53));
                holder.statusView.setText(getString(R.string.course_status_dongjie));
            } else if (course.getCourseStatus() == 4) {
                holder.statusView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.statusView, View.VISIBLE);
                holder.background.setBackgroundResource(R.drawable.pic_data_expire_download);
                holder.nameView.setTextColor(getResources().getColor(R.color.attach_c_option50_403d53));
                holder.statusView.setText(getString(R.string.course_status_guoqi));
            } else {
                holder.statusView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.statusView, View.GONE);
                holder.nameView.setTextColor(getResources().getColor(R.color.attach_c_403d53));
                holder.background.setBackgroundResource(R.drawable.pic_datadownload);
            }
            return convertView;
        }

        /**
         * Caches one row's child views so getView can restyle a recycled row directly.
         */
        private class CourseItemHolder {
            RelativeLayout background;
            TextView nameView;
            TextView statusView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
       // Reports the key press to instrumentation, then leaves handling to the base class.
       return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart and resume are wrapped in begin/end instrumentation calls around the base call.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the base call runs.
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
