/*
 * Floating card advertising one course, with two looks: triangle mode, where the triangle label
 * shows over a plain body, and card mode, where the triangle is hidden and the body gets a rounded
 * shadow background. hidden, triangleShown, courseCount, netAvailable and animating are combined
 * by setTriangleShown, setCourseCount, setNetState and updateVisibility to choose VISIBLE or GONE.
 * animateHide plays an exit animation whose end callback sets GONE and marks the view hidden. Each
 * VISIBLE call through setVisibility restarts a ten-second timer that calls animateHide, and any
 * other visibility cancels it. Tapping the card reports the current CourseItem to the listener.
 */
package com.dramevel.koo_common.courserecommendation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.courserecommendation.listener.OnCourseClickListener;
import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.courserecommendation.model.LiveTeacher;
import com.dramevel.koo_common.liveroom.LiveRoomParser;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.math.BigDecimal;
import java.util.List;

public class RecommendView extends RelativeLayout {
	private Context context;//上下文
	/**
	 * True when the view is gone or leaving; set from the initial visibility, by exit animation
	 * end, setTriangleShown and setNetState, and cleared by showView and updateVisibility.
	 */
	private boolean hidden = true;
	private boolean triangleShown = true;
	private Animation hideAnimation;// 隐藏动画
	private Animation showAnimation;  //显示动画
	private Animation slideOutAnimation;// 滑出动画

	/**
	 * Created lazily once and restarted on every start; only its onFinish does anything.
	 */
	private CountDownTimer autoHideTimer;

	private TextView titleView;// 标题视图
	private TextView priceView;// 价格视图
	private TextView classHourView;// 课时数
	private TextView detailsView;// 查看详情视图
	private ImageView closeView;// 关闭按钮
	private RelativeLayout bodyLayout;
	private TextView triangleView;
	private LinearLayout teacherListLayout;
	//推荐课程点击回调
	private OnCourseClickListener recommendListener;
	/**
	 * Course count from the caller; in triangle mode a non-zero count keeps the view GONE.
	 */
	private int courseCount = 0;
	//网络是否是可用状态
	private boolean netAvailable = true;

	public void setOnRecommendListener(OnCourseClickListener
									   onRecommendListener) {
		this.recommendListener = onRecommendListener;
	}

	public RecommendView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**初始化控件*/
	private void initView() {
		inflate(context, AppResources.Layout.view_course_advertising, this);
		bodyLayout = (RelativeLayout) findViewById(AppResources.IdRes.body_course_rl);
		teacherListLayout = (LinearLayout) findViewById(AppResources.IdRes.teacher_list_ll);
		titleView = (TextView) findViewById(AppResources.IdRes.title_tv);
		classHourView = (TextView) findViewById(AppResources.IdRes.class_hour_tv);
		priceView = (TextView) findViewById(AppResources.IdRes.price_tv);
		detailsView = (TextView) findViewById(AppResources.IdRes.check_details_tv);

		hideAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.view_gone); //消失动画
		showAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.view_left_in); //显示动画
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.view_left_out); //退出动画

		setFocusable(true); //设置自定义弹窗是否获取焦点
		closeView = (ImageView) findViewById(AppResources.IdRes.close_iv);
		triangleView = (TextView) findViewById(AppResources.IdRes.triangle_tv);
		closeView.setOnClickListener(clickListener);  //关闭按钮
		setOnClickListener(clickListener);

		hideAnimation.setAnimationListener(animationListener);
		showAnimation.setAnimationListener(animationListener);
		slideOutAnimation.setAnimationListener(animationListener);

		// Read after inflation so the XML visibility decides the starting state; a view declared
		// GONE starts hidden.
		hidden = getVisibility() != View.VISIBLE;
	}

	/**设置课程列表bean*/
	@SuppressLint("SetTextI18n")
	public void setProductBean(CourseItem bean) {
		// Stored before the null check, so after a null bean a click reports null.
		this.product = bean;
		// 教师列表移除所有数据
		teacherListLayout.removeAllViews();
		if (bean == null) {
			return;
		}
		// 课程名称
		if(bean.getTime()!=null){
			titleView.setText(bean.getTime());//课程名称
		}
		// 课时数
		if(bean.getCode()!=null){
			classHourView.setText("课时数：" + bean.getCode());
		}
		// 课程价格
		float price = bean.getScore();
		// Same formatting as the course list: 0 shows 0, otherwise 99.5f shows 99.5 and 100.0f
		// shows 100.
		if(price != 0){
			priceView.setText(BigDecimal.valueOf(Double.parseDouble(String.valueOf(price))).stripTrailingZeros().toPlainString());      //课程价格
		}else{
			priceView.setText("0");      //暂无课程报价
		}
		// 课程教师名称
		String nameString = bean.getLocation();//教师名字
		String headurlString = bean.getClassroom(); //教师头像
		if (!TextUtils.isEmpty(nameString) && !TextUtils.isEmpty(headurlString)) {
			//每个老师头像的信息描述
			List<LiveTeacher> liveTeachers = LiveRoomParser.parseTeachers(headurlString);
			//每个老师的名字
			String[] names = CourseItem.splitCsv(nameString);
			fillTeachers(names, liveTeachers);
		}
	}
	/**填充教师*/
	private void fillTeachers(String[] names,List<LiveTeacher> liveTeachers) {
		teacherListLayout.removeAllViews();
		if (names == null || liveTeachers == null) {
			return ;
		}
		// Caps avatars at four and pairs names with teachers by index; a name without a teacher,
		// or with a null one, adds no view.
		int length = (names.length > 4) ? 4 : names.length;
		for (int i = 0; i < length; i++) {
			TercherItemView itemView = new TercherItemView(context);
			int marinRight = DensityUtils.dp2px(this.getContext(),
					14);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, marinRight, 0);
			itemView.setLayoutParams(params);
			if (i < liveTeachers.size()) {
				if (null != liveTeachers.get(i)) {
					itemView.setTeacher(liveTeachers.get(i).getHeadUrl(), names[i]);
					teacherListLayout.addView(itemView);
				}
			}
		}
	}


	ClickLogListener clickListener = new ClickLogListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			VdsAgent.onClick(this, v);
			super.onClick(v);
			// The close icon and the whole view share this listener, so the source view decides
			// between hiding and reporting a course click.
			if (v == closeView) { // 图片的关闭按钮
				animateHide();
			} else if (v == RecommendView.this) {// 点击了推荐视图本身

				if (recommendListener != null) {
					recommendListener.onClick(v,product);
				}
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		/**启动动画*/
		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}

		/**结束动画*/
		@Override
		public void onAnimationEnd(Animation animation) {
			// The show animation only clears the animating flag; only the two exit animations end
			// in GONE.
			if (animation == hideAnimation
					|| animation == slideOutAnimation) {
				// 处于消失状态了，就将这个容器view隐藏即可
				setVisibility(View.GONE);
				hidden = true;
			}
			// 执行完毕动画后的清理工作。
			clearAnimation();
			animating = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	private void animateHide() {
		// Ignoring calls while animating stops a second exit animation from restarting one already
		// running.
		if (animating || hidden) { //正在执行动画 或者 已经隐藏
			return ;
		}

		// Triangle mode exits with hideAnimation; card mode uses slideOutAnimation.
		if (triangleShown) {  //如果尖角正在显示
			setAnimation(hideAnimation);
			startAnimation(hideAnimation);
		} else {
			setAnimation(slideOutAnimation);
			startAnimation(slideOutAnimation);
		}
	}

	private void showView() {
		startAutoHideTimer();

		// The slide-in plays only when coming back from hidden in card mode; otherwise the view
		// just becomes visible.
		if (triangleShown || !hidden) {
			//显示既定
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.VISIBLE);
			setAnimation(showAnimation);
			startAnimation(showAnimation);
		}
		hidden = false;
	}

	/**设置动画视图显示或隐藏*/
	@Override
	public void setVisibility(int visibility) {
		//视图显示
		if(visibility == VISIBLE){
			startAutoHideTimer();
		}
		else{
			//视图消失
			cancelAutoHideTimer();
		}
		super.setVisibility(visibility);
		VdsAgent.onSetViewVisibility(this, visibility);
	}

	/**开始自动隐藏计时*/
	private void startAutoHideTimer() {
		cancelAutoHideTimer();
		if (autoHideTimer == null) {
			// Ten seconds in total with one-second ticks that do nothing; onFinish calls
			// animateHide, which does nothing if the view is already hidden or animating.
			autoHideTimer = new CountDownTimer(10000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					animateHide();
				}
			};
		}
		autoHideTimer.start();
	}

	/**取消自动隐藏计时*/
	private void cancelAutoHideTimer() {
		if (autoHideTimer != null) {
			autoHideTimer.cancel();
		}
	}

	/**视图切换*/
	public void updateVisibility() {
		// In triangle mode with courses the view is only marked not hidden, which lets a later
		// setCourseCount(0) show it; otherwise showView runs.
		boolean needHide = triangleShown && courseCount != 0;
		if (needHide) {
			// 收起状态并且有数据不需要显示
			hidden = false;
		} else {
			// 需要显示
			showView();
		}
	}

	public void setTriangleShown(boolean triangleShown) {
		// Switching to card mode with the network down forces GONE before any other step, even
		// when the mode is unchanged.
		if (!triangleShown && !netAvailable) {
			setVisibility(GONE);
			hidden = true;
			return ;
		}

		// Runs before the unchanged-mode check, so a repeated false call still restarts the
		// ten-second timer.
		if (!triangleShown && !hidden) {
			startAutoHideTimer();
		}
		if (this.triangleShown == triangleShown) {
			return;
		}
		if (triangleShown) {
			triangleView.setVisibility(View.VISIBLE);  //显示
			VdsAgent.onSetViewVisibility(triangleView, View.VISIBLE);
			bodyLayout.setBackgroundResource(0);
		} else {
			triangleView.setVisibility(View.INVISIBLE);
			VdsAgent.onSetViewVisibility(triangleView, View.INVISIBLE);
			bodyLayout.setBackgroundResource(AppResources.drawable.background_view_rounded_shadow_white);
		}
		this.triangleShown = triangleShown;
		// Example: switching to card mode while not hidden shows the view; switching to triangle
		// mode with 3 courses hides it.
		if (hidden || (triangleShown && courseCount != 0)) {
			//隐藏既定
			setVisibility(View.GONE);
		} else {
			//显示
			setVisibility(View.VISIBLE);
		}
	}

	public void setCourseCount(int courseCount) {
		if (this.courseCount == courseCount) {
			return;
		}
		this.courseCount = courseCount;
		// While hidden only the count is stored; the next show decides visibility.
		if (hidden) {
			return;
		}
		if (!triangleShown) {
			setVisibility(View.VISIBLE);
		} else {
			if (courseCount == 0) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	public void setNetState(boolean netAvailable) {
		this.netAvailable = netAvailable;
		// hidden is set at once, before the exit animation ends, so later calls already treat the
		// view as gone.
		if (!netAvailable && !triangleShown) {
			animateHide();
			hidden = true;
		}
	}

	/**
	 * Set at the start and cleared at the end of every animation, the show animation included,
	 * which is what animateHide checks.
	 */
	private boolean animating = false;// 动画进行标记
	private CourseItem product;

}
