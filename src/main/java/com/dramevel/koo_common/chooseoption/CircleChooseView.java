/*
 * Shows one answer option's share as a ring with a letter, a percentage and a head count, in
 * either a vertical or a horizontal arrangement. Both arrangements are inflated together, and
 * setType hides one and shows the other. Every setter writes only into the views of the
 * arrangement that type selects at call time. Callers should therefore call setType before the
 * other setters, because text or progress written earlier stays in the views that are now hidden.
 */
package com.dramevel.koo_common.chooseoption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;

/**
 * 选项占比圆圈View
 */
public class CircleChooseView extends RelativeLayout {

  private CircleProgress verticalProgress;
  private TextView chooseVertical;
  private TextView percentVertical;
  private TextView numVertical;

  private CircleProgress horizontalProgress;
  private TextView chooseHorizontal;
  private TextView percentHorizontal;
  private TextView numHorizontal;

  private RelativeLayout verticalLayout;
  private RelativeLayout horizontalLayout;

  private int type = 1;    //1显示竖直布局；其他值显示水平布局

  public CircleChooseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CircleChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Looks up both sets of child views once, so the setters can switch between them by type alone.
   * Ring sizes are given in dp and converted to pixels: the vertical ring has a 57 dp outer radius
   * and a 2.1 dp stroke, and the horizontal one has 43.5 dp and 1.9 dp.
   */
  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_circleview, this);

    verticalLayout = (RelativeLayout) findViewById(R.id.verticalLayout);
    horizontalLayout = (RelativeLayout) findViewById(R.id.horizontalLayout);

    verticalProgress = (CircleProgress) findViewById(R.id.progress_circular_vertical);
    verticalProgress.setRingSize(DensityUtils.dp2px(context, 57), DensityUtils.dp2px(context, 2.1f));
    // Progress starts at zero, so only the background disc and the plain ring are drawn until a
    // value is set.
    verticalProgress.setProgress(0);
    horizontalProgress = (CircleProgress) findViewById(R.id.progress_circular_horizontal);
    horizontalProgress.setRingSize(DensityUtils.dp2px(context, 43.5f), DensityUtils.dp2px(context, 1.9f));
    horizontalProgress.setProgress(0);

    chooseVertical = (TextView) findViewById(R.id.choose_vertical);
    percentVertical = (TextView) findViewById(R.id.percent_vertical);
    numVertical = (TextView) findViewById(R.id.num_vertical);
    chooseHorizontal = (TextView) findViewById(R.id.choose_horizontal);
    percentHorizontal = (TextView) findViewById(R.id.percent_horizontal);
    numHorizontal = (TextView) findViewById(R.id.num_horizontal);

  }

  /**
   * Only the value 1 selects the vertical layout; any other number, including 0 or a negative
   * value, selects the horizontal one.
   */
  public void setType(int type) {
    this.type = type;
    if (this.type == 1) {
      verticalLayout.setVisibility(View.VISIBLE);
      horizontalLayout.setVisibility(View.GONE);
    } else {
      verticalLayout.setVisibility(View.GONE);
      horizontalLayout.setVisibility(View.VISIBLE);
    }
  }

  public void setPersonNum(int personNum) {
    if (type == 1) {
      // The count gets the suffix "人" appended, so 12 is displayed as "12人".
      numVertical.setText(personNum + "人");
    } else {
      numHorizontal.setText(personNum + "人");
    }
  }

  /**
   * The percentage arrives as already formatted text and only gets a "%" suffix, so "37.5" becomes
   * "37.5%". It is not linked to setProgress, so the ring must be set separately.
   */
  public void setPercent(String percent) {
    if (type == 1) {
      percentVertical.setText(percent + "%");
    } else {
      percentHorizontal.setText(percent + "%");
    }
  }

  public void setLetter(String letter) {
    if (type == 1) {
      chooseVertical.setText(letter);
    } else {
      chooseHorizontal.setText(letter);
    }
  }

  /**
   * Progress uses a 0 to 100 scale, matching the ring's maxProgress of 100.
   */
  public void setProgress(float progress) {
    if (type == 1) {
      verticalProgress.setProgress(progress);
    } else {
      horizontalProgress.setProgress(progress);
    }
  }
}
