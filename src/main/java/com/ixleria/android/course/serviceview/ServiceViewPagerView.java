/*
 * Shows a list of course service models as one or two swipeable pages of CourseServiceView, with a
 * two-dot indicator under the pager. Callers first set the identifying values (product, account,
 * order, season, title and so on) through the setters, then pass the models to
 * setCourseServiceModels, which rebuilds the pages and copies those values into each page view.
 * The page-change listener set up in initView keeps the two dots in step with the selected page.
 * CourseViewPagerAdapter hands the prebuilt page views to the ViewPager.
 */
package com.ixleria.android.course.serviceview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ServiceViewPagerView extends LinearLayout{
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private View indicator1;
	private View indicator2;

	/**
	 * These fields are read only in setViewValue, so a setter called after setCourseServiceModels
	 * does not change the pages shown until the models are set again.
	 */
	private long userProductId;
	private long productId;
	private long accountId;
	private String orderNo;

	private int seasonId;
	//productLine类型
	private int productLine;
	private int liveType;
	//课程名称
	private String title;
	private CourseViewPagerAdapter pagerAdapter;
	private List<CourseServiceModel> courseServiceModels = new ArrayList<>();
	private List<CourseServiceView> courseServiceViews = new ArrayList<>();
	private String validityTime;
	private boolean is2018KaoYan;
	private int courseType;
	private SharkModel sharkModel;


	public ServiceViewPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Starts non-null, so page views get a non-null order number when setOrderNo is never
		// called.
		orderNo = "";
		initView();
	}

	public void setUserProductId(long userProductId) {
		this.userProductId = userProductId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setSeasonId(int seasonId) {
		this.seasonId = seasonId;
	}

	public void setProductLine(int productLine) {
		this.productLine = productLine;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setmValidityTime(String mValidityTime) {
		this.validityTime = mValidityTime;
	}

	public void setIs2018KaoYan(boolean is2018KaoYan) {
		this.is2018KaoYan = is2018KaoYan;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setSharkModel(SharkModel sharkModel) {
		this.sharkModel = sharkModel;
	}

	private void initView() {
		// Inflates the pager layout and attaches it as this view's child, so the findViewById
		// calls below search that inflated tree.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.service_pager_layout,null);
		addView(view,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);
		indicator1 = (View) findViewById(R.id.view_indicator1);
		indicator2 = (View) findViewById(R.id.view_indicator2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				NBSActionInstrumentation.onPageSelectedEnter(index, this);
				// Only indices 0 and 1 are handled because refreshPages builds at most two pages;
				// the selected page's dot gets the select drawable and the other dot gets the
				// normal one.
				if(index == 0) {
					indicator1.setBackgroundResource(R.drawable.indicator_select);
					indicator2.setBackgroundResource(R.drawable.indicator_nomal);
				}
				else if(index == 1) {
					indicator1.setBackgroundResource(R.drawable.indicator_nomal);
					indicator2.setBackgroundResource(R.drawable.indicator_select);
				}
				NBSActionInstrumentation.onPageSelectedExit();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Keeps the caller's list reference and rebuilds the pages at once; a null list fails at
	 * size() in refreshPages.
	 */
	public void setCourseServiceModels(List<CourseServiceModel> courseServiceModels) {
		this.courseServiceModels = courseServiceModels;
		refreshPages();
	}

	private void refreshPages() {
		//每页最多5个
		courseServiceViews.clear();
		// Five or fewer models fit on one page, so the indicator is hidden; for example, 3 models
		// give a single page of 3.
		if(courseServiceModels.size() <= 5){
			CourseServiceView courseServiceView = new CourseServiceView(getContext(), courseServiceModels);
			setViewValue(courseServiceView);
			courseServiceViews.add(courseServiceView);
			indicatorLayout.setVisibility(GONE);
			VdsAgent.onSetViewVisibility(indicatorLayout, GONE);
		}else{
			indicatorLayout.setVisibility(VISIBLE);
			VdsAgent.onSetViewVisibility(indicatorLayout, VISIBLE);
			// The first page takes models 0 to 4 and the second takes everything after them, so 12
			// models give pages of 5 and 7; both subLists are views backed by courseServiceModels,
			// not copies.
			List<CourseServiceModel> serviceModels = courseServiceModels.subList(0, 5);
			CourseServiceView courseServiceView = new CourseServiceView(getContext(), serviceModels);
			setViewValue(courseServiceView);
			courseServiceViews.add(courseServiceView);
			List<CourseServiceModel> serviceModels1 = courseServiceModels.subList(5, courseServiceModels.size());
			CourseServiceView courseServiceView1 = new CourseServiceView(getContext(), serviceModels1);
			setViewValue(courseServiceView1);
			courseServiceViews.add(courseServiceView1);
		}
		pagerAdapter = new CourseViewPagerAdapter(courseServiceViews);
		viewPager.setAdapter(pagerAdapter);
		// A new adapter starts on page 0, so the dots are reset to mark the first page.
		indicator1.setBackgroundResource(R.drawable.indicator_select);
		indicator2.setBackgroundResource(R.drawable.indicator_nomal);
	}

	/**
	 * Copies every stored identifying value into one page view, so both pages carry the same
	 * values.
	 */
	private void setViewValue(CourseServiceView courseServiceView){
		courseServiceView.setUserProductId(userProductId);
		courseServiceView.setProductId(productId);
		courseServiceView.setOrderNo(orderNo);
		courseServiceView.setSeasonId(seasonId);
		courseServiceView.setTitle(title);
		courseServiceView.setmValidityTime(validityTime);
		courseServiceView.setLiveType(liveType);
		courseServiceView.setAccountId(accountId);
		courseServiceView.setProductLine(productLine);
		courseServiceView.setIs2018KaoYan(is2018KaoYan);
		courseServiceView.setCourseType(courseType);
		courseServiceView.setSharkModel(sharkModel);
	}


	/**
	 * Serves a fixed list of prebuilt views; each page's view is also its key object, which is why
	 * isViewFromObject compares by identity.
	 */
	static class CourseViewPagerAdapter extends PagerAdapter {

		private List<CourseServiceView> views = new ArrayList<>();

		public CourseViewPagerAdapter(List<CourseServiceView> serviceViews){
            views = serviceViews;
        }

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Positions outside the current list are ignored instead of throwing from get.
			if (position < 0 || position >= views.size()) {
				return;
			}
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this position and returns that same view as the page key.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return o == view;
		}
	}
}
