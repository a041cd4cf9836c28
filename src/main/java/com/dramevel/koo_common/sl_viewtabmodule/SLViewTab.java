/*
 * Builds a tab bar of SLRadioButtons above a ViewPager of fragments, with an optional add-helper
 * cell and a sliding bottom line. Callers queue title and fragment pairs with addTab, then call
 * build once, which creates the buttons, wraps the fragments in a TabPagerAdapter and links the
 * two: checking a button switches the page, and selecting a page checks its button and moves the
 * TabIndicator. The host context must be an AppCompatActivity, whose support fragment manager owns
 * the pages.
 */
package com.dramevel.koo_common.sl_viewtabmodule;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SLViewTab extends RelativeLayout{

    private Context context;
    /**
     * RadioGroup
     */
    private RadioGroup radioGroup;
    /**
     * ViewPager
     */
    private ViewPager viewPager;

    private View bottomLine;
    /**
     * 页面集合
     */
    private List<Fragment> pageFragments;
    /**
     * 标题集合
     */
    private List<String> titles;
    /**
     * 页面集合
     */
    private List<Fragment> fragments;
    /**
     * RadioButton集合
     */
    private Map<String,SLRadioButton> radioButtons;
    /**
     * ViewPager适配器
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * 管理器
     */
    private FragmentManager fragmentManager;

    private AppCompatActivity activity;

    /**
     * Width of each tab's bottom line, 59dp in pixels.
     */
    private int tabUnitWidth;

    /**
     * 底部指示器
     */
    private TabIndicator indicator;

    private RelativeLayout helperLayout;

    private RelativeLayout radioGroupLayout;

    private LinearLayout topTabLayout;
    /**
     * 屏幕宽度
     */
    private int screenWidth=1080;
    /**
     * tab总宽度
     */
    private int tabWidth;

    /**
     * ViewPager页面选中监听
     */
    private OnPageSelectedListener pageSelectedListener;

    private OnHelperClickListener helperClickListener;

    public SLViewTab(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public SLViewTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        this.screenWidth= DensityUtils.getScreenWidth(context);

        tabUnitWidth=DensityUtils.dpToPx(context,59);

        // Throws ClassCastException unless the view is inflated with an AppCompatActivity context.
        activity=(AppCompatActivity)context;
        titles=new ArrayList<>();
        fragments=new ArrayList<>();
        radioButtons=new HashMap<>();
        pageFragments=new ArrayList<>();
        fragmentManager=activity.getSupportFragmentManager();
        LayoutInflater.from(context).inflate(R.layout.sl_view_viewtab,this);
        radioGroup= (RadioGroup) findViewById(R.id.slRadioGroupTab);
        viewPager= (ViewPager) findViewById(R.id.slViewPager);
        helperLayout=(RelativeLayout) findViewById(R.id.addHelperLayout);
        bottomLine=findViewById(R.id.bottomLine);
        topTabLayout=(LinearLayout) findViewById(R.id.topTabLayout);
        radioGroupLayout=(RelativeLayout)findViewById(R.id.slRadioGroupLayout);

        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);//设置缓存页面的数量
    }

    /**
     * 添加页面
     */
    public SLViewTab addTab(String title, Fragment fragment){
        titles.add(title);
        fragments.add(fragment);
        return this;
    }

    /**
     * 设置导航是否可见
     */
    public void setTabBarVisible(boolean isVisible){
        // Hiding the bar applies only with exactly one tab; with more tabs only the helper cell
        // and indicator are updated.
        if(titles.size()==1){
            if(!isVisible){
                topTabLayout.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(topTabLayout, GONE);
                bottomLine.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(bottomLine, GONE);
            }else{
                topTabLayout.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(topTabLayout, VISIBLE);
                bottomLine.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(bottomLine, VISIBLE);
            }
        }
        updateHelperLayout(isVisible);
        // Invalidates every button so dots and text sizes are redrawn after the layout change.
        refreshIndicators();
    }

    /**
     * 构建布局
     */
    public SLViewTab build(){
        // The page-change listener calls indicator.moveTo, and the indicator is created while the
        // buttons are built; with no titles, buttons are skipped and no indicator exists unless
        // setTabBarVisible ran first.
        buildTabButtons(titles);
        setupPager(fragments);
        setupListeners();

        return this;
    }

    /**
     * 设置viewpager
     */
    private void setupPager(List<Fragment> pageFragments){
        for(int i=0;i<pageFragments.size();i++){
            // Appends to the list held by the pager adapter, so a second build call adds the
            // queued fragments again.
            this.pageFragments.add(pageFragments.get(i));
        }
        // The cast holds because init creates pageFragments as an ArrayList; the adapter keeps
        // this same list.
        pagerAdapter = new TabPagerAdapter(fragmentManager, (ArrayList<Fragment>)this.pageFragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    private void buildTabButtons(List<String> titles){
        if(titles.size()==0){
            return;
        }
        helperLayout.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if(helperClickListener!=null){
                    helperClickListener.onHelperClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        radioButtons.clear();
        for (int i = 0; i < titles.size(); i++) {
            SLRadioButton radioButton=new SLRadioButton(context,14);
            radioButton.setBackgroundColor(Color.parseColor("#ff171f47"));
            radioButton.setTextColor(getResources().getColorStateList(R.color.sl_button_viewtab_radio_text));
            radioButton.setTextSize(14);
            radioButton.setGravity(Gravity.CENTER);
            // The id equals the index, so a checked id doubles as a page position for
            // setCurrentItem and a page position can be checked directly.
            radioButton.setId(i);
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setText(titles.get(i));
            radioGroup.addView(radioButton);
            // Zero width with weight 1 splits the group's width equally among the buttons.
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            // Keyed by title, so tabs sharing a title share one entry and updateIndicator reaches
            // only the last button made for it.
            radioButtons.put(titles.get(i),radioButton);
        }
        // Starts with the helper hidden, which also creates the indicator spanning the full screen
        // width.
        updateHelperLayout(false);
        // setupListeners runs after this, so checking id 0 here does not switch pages; the pager
        // starts on page 0 by itself.
        radioGroup.check(0);

    }

    /**
     * 根据是否显示加号设置布局
     * @param isVisible
     */
    private void updateHelperLayout(boolean isVisible){
        if(helperLayout==null||radioGroupLayout==null){
            return;
        }
        //如果显示添加按钮
        if(isVisible){
            helperLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(helperLayout, VISIBLE);
            // The group gets titles.size weights and the helper 1, so 3 tabs on a 1080px screen
            // give tabWidth = 1080*3/4 = 810.
            tabWidth=screenWidth*(titles.size())/(titles.size()+1);
            LinearLayout.LayoutParams radioGroupParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,titles.size());
            LinearLayout.LayoutParams helperParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            radioGroupLayout.setLayoutParams(radioGroupParams);
            helperLayout.setLayoutParams(helperParams);
        }
        //如果不显示添加按钮
        else{
            // Without the helper cell the tabs span the whole screen width.
            tabWidth=screenWidth;
            helperLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(helperLayout, GONE);
            LinearLayout.LayoutParams radioGroupParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,titles.size());
            radioGroupLayout.setLayoutParams(radioGroupParams);
        }

        if(indicator==null){
            // Created once with the width at the first call; later calls only pass the new total
            // width.
            indicator=new TabIndicator(bottomLine,titles.size(),tabUnitWidth,tabWidth);
        }
        indicator.onTotalWidthChanged(tabWidth);
    }


    /**
     * 设置监听事件
     */
    private void setupListeners(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if(pageSelectedListener!=null){
                    pageSelectedListener.onPageSelected(position);
                }
                // Checking the button below fires the checked-change listener, which calls
                // setCurrentItem with this same position.
                indicator.moveTo(position,true);
                radioGroup.check(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            //根据RadioButton改变页面
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group,final int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Switches without smooth scrolling; the resulting onPageSelected moves the
                // indicator with animation.
                viewPager.setCurrentItem(checkedId,false);
            }
        });
    }

    /**
     * ViewPager页面选中事件
     */
    public void setViewSelecteListener(OnPageSelectedListener pageSelectedListener){
        this.pageSelectedListener=pageSelectedListener;
    }

    /**
     * 更新显示状态
     * @param pageIndex
     * @param isRed
     */
    public void updateIndicator(int pageIndex,boolean isRed){
        // pageIndex must be a valid index into titles; the button is found through that page's
        // title.
        String title=titles.get(pageIndex);
        if(radioButtons.get(title)!=null){
            radioButtons.get(title).setIndicatorVisible(isRed);
        }
    }

    /**
     * 刷新各tab的小圆点
     */
    private void refreshIndicators(){
        for(SLRadioButton button:radioButtons.values()){
            button.refresh();
        }
    }

    /**
     * 返回当前页面位置
     * @return
     */
    public int getCurrentPosition(){
        if(viewPager!=null){
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * 选中指定Tab
     * @param position
     */
    public void checkTab(int position){
        // Goes through the group, so once build has run the listener also moves the pager and
        // indicator.
        radioGroup.check(position);
    }

    /**
     * 加号点击监听
     * @param helperClickListener
     */
    public void setOnHelperClickListener(OnHelperClickListener helperClickListener){
        this.helperClickListener=helperClickListener;
    }

    public interface OnHelperClickListener{
        void onHelperClick();
    }

    /**
     * ViewPager页面选中事件监听
     */
    public interface OnPageSelectedListener{
        void onPageSelected(int pageIndex);
    }

}
