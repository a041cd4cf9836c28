/*
 * Tab strip plus ViewPager with a builder-style API: addTab collects title/fragment pairs, and
 * build() turns them into RadioButtons, a pager adapter and listeners in both directions. Checking
 * a radio button moves the pager to that page without animation. Swiping the pager checks the
 * matching button and notifies an optional OnPageSelectedListener. The hosting Context must be an
 * AppCompatActivity, whose support FragmentManager backs the adapter. Call build() once, after
 * every addTab: a second call adds the buttons again and appends the fragments to the adapter list
 * a second time.
 */
package com.dramevel.koo_common.viewtabmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于View的ViewTab
 */

public class ViewTab extends RelativeLayout {

    private List<String> titles;
    private List<Fragment> fragments;
    private Context context;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private ViewTabPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private List<Fragment> adapterFragments;
    private AppCompatActivity activity;
    private OnPageSelectedListener pageSelectedListener;

    public ViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init (Context context) {
        this.context = context;
        // This cast throws ClassCastException if the view is created with a Context that is not an
        // AppCompatActivity.
        this.activity = (AppCompatActivity) context;

        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        adapterFragments = new ArrayList<>();

        fragmentManager = activity.getSupportFragmentManager();

        LayoutInflater.from(context).inflate(R.layout.view_viewtab, this);

        tabGroup = (RadioGroup) findViewById(R.id.radioGroupTab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive, so up to five fragments can be
        // attached at once.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Only records the pair; nothing appears until build(). Returns this so calls can be chained.
     */
    public ViewTab addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        return this;
    }

    public ViewTab build() {
        addTabButtons(titles);
        setupAdapter(fragments);
        bindListeners();
        return this;
    }

    /**
     * 适配器设置.
     */
    private void setupAdapter(List<Fragment> fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            adapterFragments.add(fragments.get(i));
        }
        // The cast holds because init creates adapterFragments as an ArrayList. The adapter stores
        // this same list object.
        pagerAdapter = new ViewTabPagerAdapter(fragmentManager, (ArrayList<Fragment>) adapterFragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 添加顶部的Tab选项.
     */
    private void addTabButtons(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setBackgroundResource(R.drawable.button_viewtab_radio_back);
            button.setTextColor(getResources().getColorStateList(R.color.button_viewtab_radio_text));
            button.setTextSize(15);
            button.setGravity(Gravity.CENTER);
            // Button ids are the tab indexes 0..n-1. That is why onCheckedChanged can pass
            // checkedId straight to setCurrentItem, and onPageSelected can pass position straight
            // to check.
            button.setId(i);
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setText(titles.get(i));
            tabGroup.addView(button);

            // A 1dp divider goes between buttons but not after the last one. For example, three
            // titles give button, divider, button, divider, button.
            if (i != titles.size() - 1) {
                View view = new View(context);
                view.setBackgroundColor(Color.parseColor("#EDF0F2"));
                view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1.0F), ViewGroup.LayoutParams.MATCH_PARENT));
                tabGroup.addView(view);
            }

            // Zero width with weight 1 splits the RadioGroup's width equally among the buttons,
            // while each divider keeps its fixed 1dp width.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        }

        if ( titles.size() == 0) {
            return;
        }

        // With a single tab, the strip is hidden entirely and no button is checked. With two or
        // more tabs, the first is checked.
        if (titles.size() == 1) {
            tabGroup.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(tabGroup, GONE);
        } else {
            // In build() this runs before bindListeners, so this first check does not reach the
            // check-change listener; the pager already starts at page 0.
            tabGroup.check(0);
        }
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }

                // When a swipe selects page p, check(p) fires onCheckedChanged, which calls
                // setCurrentItem(p) on the page that is already current, so the cycle between the
                // two listeners stops there.
                tabGroup.check(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Passing false turns off the scroll animation, so tapping a distant tab jumps
                // straight to its page.
                viewPager.setCurrentItem(checkedId, false);
            }
        });
    }

    public void setViewSelecteListener (OnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    /**
     * Goes through the RadioGroup, so once build() has run, the check listener also moves the
     * pager. position must be a tab index.
     */
    public void selectTab (int position) {
        tabGroup.check(position);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
