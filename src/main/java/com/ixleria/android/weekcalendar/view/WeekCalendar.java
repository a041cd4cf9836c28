/*
 * Shows one week of days at a time, which the user steps through by swiping or with the
 * previous/next controls. loadMonth fills monthWeeks with the current month's week rows from
 * CalendarUtils2. pageIndex picks the row on screen, pageDate sets which month is loaded, and
 * selectedDate is the highlighted day. Every page change builds a fresh GridView with a new
 * CalendarWeekAdapter, adds it as the flipper's second child, shows it and removes the old one, so
 * the flipper holds a single grid between changes. The inner adapter reads the outer fields
 * (colors, today, selectedDate, flagsMap) each time it binds, and writes selectedDate and pageDate
 * back on a tap.
 */
package com.ixleria.android.weekcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.weekcalendar.adapter.CalendarAdapter;
import com.ixleria.android.weekcalendar.model.CalendarData;
import com.ixleria.android.weekcalendar.model.CalendarFlagsData;
import com.ixleria.android.weekcalendar.util.CalendarUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按周显示的日历控件，可左右滑动切换上一周/下一周
 */
public class WeekCalendar extends LinearLayout {
	private Context context;
	RelativeLayout previousLayout;
	TextView yearMonthTextView;
	RelativeLayout nextLayout;
	RelativeLayout monthLayout;
	ViewFlipper dayFlipper;

	ImageView preButton;
	ImageView nextButton;

	private OnCurrentMonthDateListener monthListener;
	private OnShowNextWeekDateListener weekListener;

	private List<CalendarData> weekData; //某日期当前月份日历显示出的日期
	/**
	 * Week rows of the loaded month grid, keyed by row index; pageIndex indexes into it.
	 */
	private Map<Integer, List> monthWeeks;
	/**
	 * Row of monthWeeks now on screen; only valid together with the month loaded for pageDate.
	 */
	private int pageIndex;
	/**
	 * Month of the last day of the shown week, set by updateTitle; backToToday compares it with
	 * today's month.
	 */
	private int displayMonth;
	private CalendarData today;
	/**
	 * Day drawn with the selected style; a tap on a cell or selectDate/backToToday changes it.
	 */
	private CalendarData selectedDate;
	/**
	 * Anchor date whose month is loaded in monthWeeks; week stepping inside a month leaves it
	 * alone and only moves pageIndex.
	 */
	private CalendarData pageDate;

	private OnDateClickListener dateClickListener;

	// attributes
	private int selectedTextColor;
	private int todayTextColor;
	private int otherTextColor;
	private int weekBackgroundColor;//星期背景色
	private int monthBackgroundColor;//年月背景色
	private int monthTextColor;//年月文字
	private int dayTextColor;//日期文字

	private Drawable nextButtonBackground;
	private Drawable preButtonBackground;
	private Drawable selectedBackground;
	private Drawable cornerMarkDrawable;
	private Drawable normalMarkDrawable;
	private Drawable otherMarkDrawable;

	private boolean fixedWeekText;
	private boolean showCornerMark;
	private float dayTextSize;
	private float columnWidth;
	private float weekTextSize;
	private boolean showMonthLayout;

	/**
	 * Adapter of the grid now shown; replaced on every page change so updateFlags refreshes the
	 * visible week.
	 */
	private CalendarWeekAdapter adapter;

	private GridView gridView = null;
	/**
	 * Keyed by formatDate output, so callers of updateFlags must use the same zero-padded
	 * year-month-day form.
	 */
	private Map<String, CalendarFlagsData> flagsMap = new HashMap<String, CalendarFlagsData>();

	public WeekCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context con, AttributeSet attrs) {
		context = con;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_calender, this, true);
		previousLayout = (RelativeLayout) view.findViewById(R.id.iv_previous);
		preButton = (ImageView) view.findViewById(R.id.pre_btn);
		nextButton = (ImageView) view.findViewById(R.id.next_btn);
		yearMonthTextView = (TextView) view.findViewById(R.id.tv_year_mouth);
		monthLayout = (RelativeLayout) view.findViewById(R.id.month_layout);
		nextLayout = (RelativeLayout) view.findViewById(R.id.iv_next);
		dayFlipper = (ViewFlipper) view.findViewById(R.id.rv_day);

		// Attributes below are read by position in the WeekCalendar styleable, so each index must
		// match the declared attribute order.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeekCalendar);
		selectedTextColor = a.getColor(5, Color.WHITE);
		todayTextColor = a.getColor(15, Color.GRAY);
		otherTextColor = a.getColor(17, Color.GRAY);
		weekBackgroundColor= a.getColor(16, Color.WHITE);
		monthBackgroundColor = a.getColor(11, Color.LTGRAY);
		monthTextColor = a.getColor(12, Color.WHITE);
		dayTextColor = a.getColor(6, Color.GRAY);

		nextButtonBackground = a.getDrawable(13);
		preButtonBackground = a.getDrawable(14);
		selectedBackground = a.getDrawable(4);
		cornerMarkDrawable = a.getDrawable(2);
		normalMarkDrawable = a.getDrawable(1);
		otherMarkDrawable = a.getDrawable(3);

		fixedWeekText = a.getBoolean(8, false);
		showCornerMark = a.getBoolean(9, false);

		// getDimension returns pixels, which is why bindView applies these sizes with
		// COMPLEX_UNIT_PX; the defaults are taken as raw pixel values.
		dayTextSize = a.getDimension(7, 11.0F);
		columnWidth = a.getDimension(0, 45.0F);
		weekTextSize = a.getDimension(18, 15.0F);
		showMonthLayout = a.getBoolean(10, true);

		// initData must run before setupViews, which builds the first grid from monthWeeks and
		// pageIndex.
		initData();
		setupViews();
		a.recycle();
	}

	private void initData() {
		weekData = new ArrayList();
		// Called for its side effect of setting the today field, which the next line reads.
		getToday();
		selectedDate = today;
		pageDate = selectedDate;
		// monthListener is still null during construction, so no month callback fires for the
		// first load.
		loadMonth(selectedDate);
		pageIndex = CalendarUtils2.findWeekIndex(monthWeeks, selectedDate);
	}

	// set the month text view
	public void setMonthTextView(TextView tv) {
		this.yearMonthTextView = tv;
		updateTitle(CalendarUtils2.getWeekOfDate(today));
	}

	/**
	 * 以一周中最后一天的月份更新标题
	 * @param datas  待显示的一周数据
	 */
	public void updateTitle(List<CalendarData> datas) {
		// Uses the last element, so an empty list throws IndexOutOfBoundsException; a week
		// spanning two months is titled with the later month, e.g. a week whose last day is in
		// month 2 shows 2 converted by toChineseNumeral plus the month suffix.
		CalendarData cd = datas.get(datas.size() - 1);
		displayMonth = cd.month;
		yearMonthTextView.setText(String.format("%s月", CalendarUtils2.toChineseNumeral(cd.month)));
	}

	private void loadMonth(CalendarData selectedDate) {
		// Replaces both the day grid and its week grouping; pageIndex is not updated here, so
		// every caller resets it afterwards.
		weekData = CalendarUtils2.getMonthGrid(selectedDate);
		monthWeeks = CalendarUtils2.groupByWeek(weekData);

		if (monthListener != null) {
			monthListener.onCurrentMonthChanged(String.valueOf(selectedDate.year),
					String.valueOf(selectedDate.month));
		}
	}

	/**
	 * The previous/next controls call the week methods with isAutoScroll false, which moves by
	 * whole months (see getNextWeek/getPreviousWeek).
	 */
	private void setupViews() {
		if(showMonthLayout) {
			monthLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(monthLayout, View.VISIBLE);
		}else {
			monthLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(monthLayout, View.GONE);
		}
		if(nextButtonBackground!=null) {
			nextButton.setBackgroundDrawable(nextButtonBackground);
		}
		if(preButtonBackground != null) {
			preButton.setBackgroundDrawable(preButtonBackground);
		}
		monthLayout.setBackgroundColor(monthBackgroundColor);
		yearMonthTextView.setTextColor(monthTextColor);
		previousLayout.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				showPreviousWeek(false);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		nextLayout.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				showNextWeek(false);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		gridView = createGridView();
		adapter = new CalendarWeekAdapter(context, monthWeeks.get(pageIndex),0);
		gridView.setAdapter(adapter);

		// Index 0 makes this the only child; later page changes add at index 1 and then remove
		// index 0.
		dayFlipper.addView(gridView, 0);
	}

	/**
	 * 获取今天所在一周的日期
	 */
	public List<CalendarData> getWeekDatasByToday() {
		return CalendarUtils2.getWeekOfDate(today);
	}

	private GridView createGridView() {
		// The 7 fixed columns and spacing of 1 pixel lay out one week per row.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setColumnWidth((int)columnWidth);
		gridView.setStretchMode(GridView.STRETCH_SPACING);

		gridView.setSelector(new ColorDrawable(Color.BLUE));
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);

		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		gridView.setLayoutParams(params);
		return gridView;
	}


	/**
	 * 更新日期标记，clear为true时先清除已有标记
	 */
	public void updateFlags(Map<String, CalendarFlagsData> flags,boolean clear) {
		if(clear) {
			flagsMap.clear();
		}
		flagsMap.putAll(flags);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public CalendarData getToday() {
		Date date = new Date();
		// Formats the current time in the default time zone without padding, then splits on "-"
		// into year, month and day numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String str = sdf.format(date);
		int year = Integer.parseInt(str.split("-")[0]);
		int month = Integer.parseInt(str.split("-")[1]);
		int day = Integer.parseInt(str.split("-")[2]);
		today = new CalendarData(year, month, day);
		return today;
	}

	/**
	 * Raw x of the last ACTION_DOWN; swipe distance is measured from it.
	 */
	private float touchDownX = -1;

	/**
	 * 拦截屏幕上的左右滑动事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moved left; beyond 80 pixels either way the week
				// changes and returning true takes the rest of the gesture from the children, so
				// onInterceptTouchEvent is not called again and one swipe moves one week.
				float distance = touchDownX - event.getRawX();
				if(distance > 80) { // 向左滑动
					showNextWeek(true);
					return true;
				}else if (distance < -80){ // 向右滑动
					showPreviousWeek(true);
					return true;
				}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 显示下一周
	 */
	public void showNextWeek(boolean isAutoScroll) {
		// New grid goes to index 1, showNext animates to it, and removeViewAt(0) drops the old
		// grid, leaving one child again.
		GridView gridView = createGridView();
		List<CalendarData> nextWeek = getNextWeek(isAutoScroll);
		// updateTitle runs before the adapter is built so displayMonth matches the week about to
		// be shown.
		updateTitle(nextWeek);
		adapter = new CalendarWeekAdapter(context, nextWeek,0);
		gridView.setAdapter(adapter);
		dayFlipper.addView(gridView, 1);

		dayFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in_week_calendar));
		dayFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out_week_calendar));
		dayFlipper.showNext();
		dayFlipper.removeViewAt(0);

		if(weekListener!=null) {
			weekListener.onNextWeekShown(nextWeek);
		}
	}

	/**
	 * 显示上一周
	 */
	public void showPreviousWeek(boolean isAutoScroll) {
		GridView gridView = createGridView();
		// Same flip sequence as showNextWeek with right-push animations; the week is reported
		// through onNextWeekShown as well.
		List<CalendarData> previousWeek = getPreviousWeek(isAutoScroll);
		updateTitle(previousWeek);
		adapter = new CalendarWeekAdapter(context, previousWeek,0);
		gridView.setAdapter(adapter);
		dayFlipper.addView(gridView, 1);

		dayFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in_week_calendar));
		dayFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out_week_calendar));
		dayFlipper.showNext();
		dayFlipper.removeViewAt(0);

		if(weekListener!=null) {
			weekListener.onNextWeekShown(previousWeek);
		}
	}

	/**
	 * 取得下一周
	 */
	public List<CalendarData> getNextWeek(boolean isAutoScroll) {
		// Swipes step one row inside the loaded month; on the last row, or for arrow clicks, the
		// next month is loaded instead.
		if (pageIndex != monthWeeks.size()-1 && isAutoScroll) {
			pageIndex++;
		} else {
			// If pageDate is an overflow day of the following month (tapped in a trailing cell),
			// that day's own month is loaded; otherwise CalendarUtils2 gives the next month.
			pageDate = pageDate.isNextMonthDay ? new CalendarData(pageDate.year, pageDate.month, pageDate.day) : CalendarUtils2.getNextMonth(pageDate);
			loadMonth(pageDate);
			// Arrow clicks always land on row 0; swipes land on row 1 unless getFirstWeekday
			// returns 0, skipping a first row that starts inside the previous month.
			pageIndex = (CalendarUtils2.getFirstWeekday(pageDate)==0 ||
						!isAutoScroll) ?
						0 : 1;
		}
		return monthWeeks.get(pageIndex);
	}

	/**
	 * 取得上一周
	 */
	public List<CalendarData> getPreviousWeek(boolean isAutoScroll) {
		// Mirror of getNextWeek: swipes step back one row until row 0, arrow clicks always change
		// month.
		if (pageIndex != 0 && isAutoScroll) {
			pageIndex--;
		} else {
			pageDate = pageDate.isLastMonthDay ? new CalendarData(pageDate.year, pageDate.month, pageDate.day) : CalendarUtils2.getPreviousMonth(pageDate);
			loadMonth(pageDate);
			if(isAutoScroll) {
				// For a swipe, picks the last row when getTrailingDays is 6, otherwise the one
				// before it; with 6 rows that gives index 5 or 4.
				pageIndex = monthWeeks.size() - (CalendarUtils2.getTrailingDays(pageDate) == 6 ? 1 : 2);
			}else {
				pageIndex = 0;
			}
		}
		return monthWeeks.get(pageIndex);
	}

	/**
	 * 显示当前月的listener
	 * @param monthListener
	 */
	public  void setOnCurrentMonthDateListener(OnCurrentMonthDateListener monthListener) {
		// Called from every loadMonth, including month changes caused by swipes, backToToday and
		// selectDate.
		this.monthListener = monthListener;
	}

	public  void setOnShowNextWeekDateListener(OnShowNextWeekDateListener nextWeekListener) {
		this.weekListener = nextWeekListener;
	}

	/**
	 * Fired after both next and previous week changes with the week now shown.
	 */
	public interface OnShowNextWeekDateListener {
		void onNextWeekShown(List<CalendarData> datas);
	}
	public interface OnCurrentMonthDateListener {
		void onCurrentMonthChanged(String year, String currentMonth);
	}
	public interface OnDateClickListener {
		/**
		 * Receives the date in formatDate's zero-padded form.
		 */
		void onDateSelected(String date);
	}

	public void setOnDateClickListener(OnDateClickListener l) {
		dateClickListener = l;
	}

	private String getTheDayOfSelected() {
		return formatDate(selectedDate);
	}

	/**
	 * Pads single-digit month and day with a zero, so month 3 and day 7 become 03 and 07; a null
	 * date gives an empty string.
	 */
	public String formatDate(CalendarData data) {
		if (data != null) {
			return String.format("%s-%s-%s", String.valueOf(data.year),
					(2 > String.valueOf(data.month).length() ? "0" : "") + String.valueOf(data.month),
					(2 > String.valueOf(data.day).length() ? "0" : "")+ String.valueOf(data.day));
		}

		return "";
	}

	public class CalendarWeekAdapter extends CalendarAdapter{

		int layoutId = 0;
		private List<CalendarData> items2;

		/**
		 * items2 keeps the same list for the click handler, which needs the tapped day by
		 * position.
		 */
		public CalendarWeekAdapter(Context context, List<CalendarData> items, int layout) {
			super(context, items);
			items2 = items;
			layoutId = layout;
		}

		@Override
		public int getLayoutId() {
			return (layoutId == 0 )? R.layout.item_calendar : layoutId;
		}

		@Override
		public View bindView(final int position, View convertView, ViewHolder2 holder) {
			CalendarData calendardata = (CalendarData) getItem(position);
			TextView day = (TextView) holder.findView(R.id.tv_calendar_day);
			TextView week= (TextView) holder.findView(R.id.tv_calendar_week);
			LinearLayout dayView = (LinearLayout) holder.findView(R.id.ll_day_view);
			ImageView cornerMarkIv = (ImageView) holder.findView(R.id.corner_mark_iv);

			//取得当前日期的周几,默认的值
			week.setText((CharSequence) CalendarUtils2.getWeekDayNames(this.context).get(position));

			day.setText(String.valueOf(calendardata.day));
			day.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);
			week.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize);

			week.setBackgroundColor(weekBackgroundColor);

			if(showCornerMark) {
				cornerMarkIv.setVisibility(View.VISIBLE);
				cornerMarkIv.setBackgroundDrawable(cornerMarkDrawable);
			}else {
				cornerMarkIv.setVisibility(View.INVISIBLE);
			}
			if(!fixedWeekText) {
				//今天显示“今天”，其他日期显示该日期的周几
				if (calendardata.isSameDay(today)) {
					week.setText(String.valueOf("今天"));
				}else {
					week.setText((CharSequence) CalendarUtils2.getWeekDayNames(this.context).get(position));
				}
			}else {
				week.setText((CharSequence) CalendarUtils2.getWeekDayNames(this.context).get(position));
			}

			// Style order: selected wins, then days of the loaded month (today's colors or
			// normal), then overflow days from adjacent months with white day text.
			if (calendardata.isSameDay(selectedDate)) {
				day.setTextColor(selectedTextColor);
				week.setTextColor(selectedTextColor);
				dayView.setBackgroundDrawable(selectedBackground);
			} else if (!calendardata.isLastMonthDay && !calendardata.isNextMonthDay) {
				if (calendardata.isSameDay(today)) {
					week.setTextColor(todayTextColor);
					day.setTextColor(todayTextColor);
					if (!fixedWeekText) {
						week.setText("今天");
					}
					dayView.setBackgroundDrawable(null);
				} else {
					dayView.setBackgroundDrawable(null);
					week.setTextColor(otherTextColor);
					day.setTextColor(dayTextColor);
				}
			} else {
				day.setTextColor(Color.WHITE);
				week.setTextColor(otherTextColor);
				dayView.setBackgroundDrawable(null);
			}

			// 根据标记数据显示角标
			if (flagsMap != null) {
				String date = formatDate(calendardata);
				CalendarFlagsData branchesDesc = flagsMap.get(date);
				if (branchesDesc != null) { //有标记
					cornerMarkIv.setVisibility(View.VISIBLE);
					int type = -1;
					// Switch on a String throws NullPointerException if getType returns null; any
					// value other than "0" or "1" falls to the other-mark drawable.
					switch (branchesDesc.getType()) {
						case "0":
							type = 0;
							break;
						case "1":
							type = 1;
							break;
					}

					switch (type) {
						case 0:
						{
							cornerMarkIv.setBackgroundDrawable(normalMarkDrawable);
							break;
						}
						case 1:
						{
							cornerMarkIv.setBackgroundDrawable(cornerMarkDrawable);
							break;
						}
						default:
						{
							cornerMarkIv.setBackgroundDrawable(otherMarkDrawable);
							break;
						}
					}
				} else {
					cornerMarkIv.setVisibility(View.INVISIBLE);
				}
			}else {
				cornerMarkIv.setVisibility(View.INVISIBLE);
			}

			dayView.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					TrackEventHelper.trackOnClick(v);
					VdsAgent.onClick(this, v);
					// Both fields move to the tapped day; pageIndex stays, and an overflow day
					// tapped here makes the next month change load that day's own month.
					selectedDate = items2.get(position);
					pageDate = items2.get(position);
					// Rebinds only this adapter so the highlight moves within the shown week.
					notifyDataSetChanged();
					if(dateClickListener!=null) {
						dateClickListener.onDateSelected(getTheDayOfSelected());
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			return convertView;
		}
	}

	/**
	 * 是否选中的是今天
	 */
	public boolean isSelectedToday() {
		// True only when both the anchor and the highlight are today.
		return today.isSameDay(pageDate) && today.isSameDay(selectedDate);
	}

	/**
	 * 返回到今天日历页
	 */
	public boolean backToToday() {
		// direction 0 means no animation, 1 the left-push (next-week) animations, 2 the right-push
		// (previous-week) ones.
		int currentWeekIndex;
		int direction = 0;
		//如果是当前周的内部切换
		if((pageIndex == CalendarUtils2.findWeekIndex(monthWeeks,today) &&
				pageIndex == CalendarUtils2.findWeekIndex(monthWeeks,today) &&
				displayMonth == today.month)) {
			// Returns true only when today's week is shown and today is already selected; every
			// other path switches pages and returns false.
			if(isSelectedToday()) {
				return true;
			}
			selectedDate = today;
			pageDate = today;
			// Rebuilds the current row without animation so the selected style moves to today.
			GridView gridView = createGridView();
			adapter = new CalendarWeekAdapter(context, monthWeeks.get(pageIndex),0);
			gridView.setAdapter(adapter);
			updateTitle(monthWeeks.get(pageIndex));
			dayFlipper.addView(gridView, 1);

			dayFlipper.setInAnimation(null);
			dayFlipper.setOutAnimation(null);
			dayFlipper.showNext();
			dayFlipper.removeViewAt(0);
			return false;
		}
		//如果不是当前周，则需要跳转到当前月回到当前周的日历

		if ( pageDate.year > today.year || (pageDate.year == today.year && pageDate.month > today.month )) {
			loadMonth(today);
			currentWeekIndex = CalendarUtils2.findWeekIndex(monthWeeks, today);
			direction = 2;
		} else {
			if(pageDate.year >= today.year && (pageDate.year == today.year && pageDate.month >= today.month ) && !pageDate.isLastMonthDay && !pageDate.isNextMonthDay) { //已在本月
				currentWeekIndex = CalendarUtils2.findWeekIndex(monthWeeks, today);
				// Same month: animation direction follows whether today's row is after or before
				// the shown row; equal rows give no animation.
				if(pageIndex < currentWeekIndex) {
					direction = 1;
				}else if(pageIndex > currentWeekIndex){
					direction = 2;
				}
			}else {
				// Earlier month or an overflow anchor: reload today's month and slide forward with
				// direction 1.
				loadMonth(today);
				currentWeekIndex = CalendarUtils2.findWeekIndex(monthWeeks, today);
				direction = 1;
			}

		}
		// Fields are set before the adapter is built, because bindView reads selectedDate to style
		// today's cell.
		pageIndex = currentWeekIndex;
		selectedDate = today;
		pageDate = today;

		GridView gridView = createGridView();
		adapter = new CalendarWeekAdapter(context, monthWeeks.get(pageIndex),0);
		gridView.setAdapter(adapter);
		updateTitle(monthWeeks.get(pageIndex));
		dayFlipper.addView(gridView, 1);

		if(direction == 2) {
			dayFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in_week_calendar));
			dayFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out_week_calendar));
		}else if(direction == 1) {
			dayFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in_week_calendar));
			dayFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out_week_calendar));
		}else {
			dayFlipper.setInAnimation(null);
			dayFlipper.setOutAnimation(null);
		}
		dayFlipper.showNext();
		dayFlipper.removeViewAt(0);
		return false;
	}

	public boolean selectDate(CalendarData curDate) {
		// monthWeeks is reused only when year and month both equal curDate's and pageDate is not
		// an overflow day; any other case
		// reloads curDate's month. The switch is never animated, and the method always returns
		// false.
		if (pageDate.year <= curDate.year && pageDate.month <= curDate.month) {
			if (pageDate.year >= curDate.year && pageDate.month >= curDate.month
					&& !pageDate.isLastMonthDay && !pageDate.isNextMonthDay) { //同一个月
				pageIndex = CalendarUtils2.findWeekIndex(monthWeeks, curDate);
			} else {
				loadMonth(curDate);
				pageIndex = CalendarUtils2.findWeekIndex(monthWeeks, curDate);
			}
		} else {
			loadMonth(curDate);
			pageIndex = CalendarUtils2.findWeekIndex(monthWeeks, curDate);
		}

		// Set after the month load so the new grid's binding highlights curDate.
		selectedDate = curDate;
		pageDate = curDate;

		GridView gridView = createGridView();
		adapter = new CalendarWeekAdapter(context, monthWeeks.get(pageIndex),0);
		gridView.setAdapter(adapter);
		updateTitle(monthWeeks.get(pageIndex));
		dayFlipper.addView(gridView, 1);

		dayFlipper.setInAnimation(null);
		dayFlipper.setOutAnimation(null);
		dayFlipper.showNext();
		dayFlipper.removeViewAt(0);
		return false;
	}
}
