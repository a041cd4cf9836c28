/*
 * Draws a row of evenly spaced vertical bars whose heights follow a periodic function that slides
 * along the row, making a looping loading animation. onMeasure places the bars horizontally. A
 * Scroller supplies a value that runs from 0 to DISTANCE over each interval, and computeStripes
 * turns that value into a phase shift and recomputes each bar's height. computeScroll restarts the
 * Scroller each time it finishes when auto start is on. The wave shape comes from a Perioder, by
 * default a shared inverted-sine instance.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.ixleria.android.R;

public class PeriodicLoadingView extends View {

	private static final Perioder DEFAULT_PERIODER =
	new ReverseSineFunction();

	/**
	 * The Scroller's travel per cycle. Multiplied by -0.0025 in computeStripes, it becomes a phase
	 * shift of one BASE_PERIOD, so each cycle ends where the next one begins.
	 */
	private static final int DISTANCE = 400;

	private static final int START_AUTO = 0;
	private static final int START_MANUALLY = 1;

	private int mStripeCount = 7;

	private int mStripeWidth = 12;

	private int mStripeColor = 0xFF000000;

	/**
	 * Read from the attribute in seconds and stored in milliseconds, so the default of 4 becomes
	 * 4000.
	 */
	private int mRepeatInterval = 4;

	private boolean mStarted = true;

	private Scroller mScroller;
	private Paint mPaint;

	private Rect[] mStripes;

	private Perioder mPerioder = DEFAULT_PERIODER;

	public PeriodicLoadingView(Context context) {
		this(context, null);
	}

	public PeriodicLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.PeriodicProgressStyle);
	}

	public PeriodicLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		mScroller = new Scroller(getContext(), new LinearInterpolator());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.PeriodicLoadingView, defStyle,
				R.style.DefaultPeriodicProgressStyle);

		mStripeWidth = a.getDimensionPixelSize(R.styleable.PeriodicLoadingView_plv_stripe_width, mStripeWidth);
		mStripeColor = a.getColor(R.styleable.PeriodicLoadingView_plv_stripe_color, mStripeColor);
		mStripeCount = a.getInt(R.styleable.PeriodicLoadingView_plv_stripe_count, mStripeCount);
		mRepeatInterval = (int) (1000 * a.getFloat(R.styleable.PeriodicLoadingView_plv_interval, mRepeatInterval));
		// Only START_AUTO lets computeScroll start and restart the cycle.
		mStarted = a.getInt(R.styleable.PeriodicLoadingView_plv_start, START_AUTO) == START_AUTO;
		a.recycle();


		mPaint.setColor(mStripeColor);
	}

	/**
	 * Stops and replaces the old scroller. The new one starts finished at position 0, so the next
	 * computeScroll begins a fresh cycle if auto start is on.
	 */
	public void setInterpolator(Interpolator interpolator) {
		mScroller.forceFinished(true);
		mScroller = new Scroller(getContext(), interpolator);
		invalidate();
	}

	public void setPerioder(Perioder perioder) {
		mPerioder = perioder;
	}

	private void generateStripes() {
		mStripes = new Rect[mStripeCount];
		// Spaces the stripes so the last one ends at the right edge. For a width of 300, stripe
		// width 12 and 7 stripes, space is 288 / 6 = 48, giving left edges 0, 48, ..., 288 and a
		// last right edge of 300.
		int space = (getMeasuredWidth() - mStripeWidth) / (mStripeCount - 1);

		int left = 0;
		for (int i = 0; i < mStripeCount; i++) {
			Rect rect = new Rect(left, 0, left + mStripeWidth, 0);
			mStripes[i] = rect;
			left += space;
		}
		computeStripes();
	}

	private void computeStripes() {
		final float scale = 1f / (mStripeCount - 1);
		// currX runs from 0 to 400, so the offset runs from 0 to -1.0. The resulting negative x
		// values are handled by abs in the Perioder implementations.
		final float offset = mScroller.getCurrX() * -0.0025F;
		final int height = getMeasuredHeight();

		for (int i = 0; i < mStripeCount; i++) {
			float x = scale * i + offset;
			// With the default inverted sine and repeat 1, x = 0 gives a full-height bar and x =
			// 0.5 gives 0, which the next line raises to the stripe width.
			int bar = (int) (mPerioder.compute(x) * height);

			if (bar < mStripeWidth) bar = mStripeWidth;

			// Centers each bar vertically.
			mStripes[i].top = (height - bar) / 2;
			mStripes[i].bottom = mStripes[i].top + bar;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The stripes are rebuilt on every measure pass, and onDraw reads the array this creates.
		generateStripes();
	}

	@Override
	public void computeScroll() {
		// While a cycle is running, the bars are recomputed and another frame is requested, which
		// calls back here. A finished cycle starts a new one only when auto start is on.
		if (mScroller.computeScrollOffset()) {
			computeStripes();
			invalidate();
		} else if (mStarted) {
			mScroller.startScroll(0, 0, DISTANCE, 0, mRepeatInterval);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = mStripes.length - 1; i >= 0; i--) {
			canvas.drawRect(mStripes[i], mPaint);
		}
	}

	public static interface Perioder {
		float BASE_PERIOD = 1f;

		/**
		 * Returns the same instance so the call can be chained after construction.
		 */
		Perioder setRepeat(int repeat);

		float compute(float x);
	}

	public static class SineFunction implements Perioder {

		protected int repeat = 1;

		@Override
		public Perioder setRepeat(int repeat) {
			this.repeat = repeat;
			return this;
		}

		@Override
		public float compute(float x) {
			// The absolute sine peaks once every 1/repeat units of x.
			return Math.abs((float) Math.sin(Math.PI * x * repeat));
		}
	}

	public static class ReverseSineFunction extends SineFunction {

		@Override
		public float compute(float x) {
			return 1f - Math.abs((float) Math.sin(Math.PI * x * repeat));
		}
	}

	public static class LinearFunction implements Perioder {

		private float period = BASE_PERIOD / 2;

		@Override
		public Perioder setRepeat(int repeat) {
			// Clamps repeat to 2 through 10 and rounds odd values up. For example, 3 becomes 4,
			// giving a period of 0.25 for each rising or falling half.
			if (repeat <= 0) repeat = 2;
			if (repeat > 10) repeat = 10;
			if (repeat % 2 != 0) repeat++;

			period = BASE_PERIOD / repeat;

			return this;
		}

		@Override
		public float compute(float x) {
			x = Math.abs(x);
			// The count of half-periods is x divided by period. With period 0.5 and x = 0.73, times =
			// (int) 1.46 = 1, which is odd, so r = (0.5 - 0.73 + 0.5) / 0.5 = 0.54 on the falling edge.
			final int times = (int) (x / period);
			float r;

			if (times % 2 == 0)
				r = (x - times * period) / period;
			else
				r = (period - x + times * period) / period;

			return r;
		}
	}

	public static class SquareFunction implements Perioder {

		private float period = BASE_PERIOD / 2;

		@Override
		public Perioder setRepeat(int repeat) {
			if (repeat <= 0) repeat = 2;
			if (repeat > 10) repeat = 10;
			if (repeat % 2 != 0) repeat++;

			period = BASE_PERIOD / repeat;

			return this;
		}

		@Override
		public float compute(float x) {
			x = Math.abs(x);
			final int times = (int) (x / period);
			float s;

			// The same triangle as LinearFunction, then squared. For example, x = 0.25 with period
			// 0.5 gives 0.5, then 0.25.
			if (times % 2 == 0)
				s = square((x - times * period) / period);
			else
				s = square((period - x + times * period) / period);

			return s;
		}

		private static float square(float f) {
			return f * f;
		}
	}
}
