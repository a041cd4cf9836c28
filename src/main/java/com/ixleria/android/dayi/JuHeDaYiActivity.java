/*
 * Lists a season's courses and opens the question list for the one tapped. onCreate wires a
 * ListView to an ArrayAdapter over the shared courses list. It then attaches itself to the
 * presenter and asks it to load courses, using the season and product line from the launching
 * Intent. The result comes back through handleMessage, which refills courses and notifies the
 * adapter. onDestroy detaches from the presenter.
 */
package com.ixleria.android.dayi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.kaoyan.KaoYanCoursePresenter;
import com.ixleria.android.course.kaoyan.KaoYanCoursePresenterImpl;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Q&A of an exam-prep season (course service type 12 with a season): the season's courses, each
 * opening its own question list (MyProblemLsitActivity) with its order and product.
 */
public class JuHeDaYiActivity extends BaseActivity implements MvpView {

    /**
     * The adapter wraps this same list, so updates must change it in place and then call
     * notifyDataSetChanged.
     */
    private final List<KaoYanCourse> courses = new ArrayList<>();
    private ArrayAdapter<KaoYanCourse> adapter;
    private KaoYanCoursePresenter presenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ju_he_da_yi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = findViewById(R.id.lv_ju_he_da_yi);
        adapter = new ArrayAdapter<KaoYanCourse>(this, android.R.layout.simple_list_item_1, courses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds. The default toString
                // text is then replaced with the course name.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's own backing list, so position matches the row shown.
                // The order number and product id go to MyProblemLsitActivity under the keys
                // orderNo and product_id.
                KaoYanCourse course = courses.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", course.getOrderNo());
                bundle.putLong("product_id", course.getProductId());
                getCommonPperation().openPageWithExtras(MyProblemLsitActivity.class, bundle);
            }
        });
        // The Intent must carry extras. A missing seasonId or productLine key makes getInt return
        // 0.
        Bundle extras = getIntent().getExtras();
        presenter = new KaoYanCoursePresenterImpl();
        presenter.attachView(this);
        presenter.loadCourses(30001, AppPreferences.getUserId(), extras.getInt("seasonId"), extras.getInt("productLine"), true);
    }

    @Override
    public void handleMessage(Message2 message) {
        // Only messages whose what is 10002 are handled, and all others are ignored. Their obj
        // must be a KaoYanCourseResponse, or the cast throws.
        if (message.what == 10002) {
            KaoYanCourseResponse response = (KaoYanCourseResponse) message.obj;
            // Clearing first makes each load replace the rows rather than append to them. A null
            // obj or course list leaves the list empty.
            courses.clear();
            if (response.getObj() != null && response.getObj().getCourses() != null) {
                courses.addAll(response.getObj().getCourses());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toast(String text) {
        BaseApplication.toast(text);
    }

    @Override
    protected void onDestroy() {
        // Undoes the attachView made in onCreate, before the activity itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }
}
