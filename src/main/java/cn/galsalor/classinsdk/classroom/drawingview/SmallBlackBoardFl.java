/*
 * Wraps an EoDrawingView with a header (name, state, recycle label, page reminder) and a toolbar
 * of pen and select radio buttons plus delete and camera buttons. Pen size and color start from
 * the stored PenConfig and go to the drawing view only while the pen is checked in state 1, or
 * when the pen is next checked. setupConfigurator and setupDrawing size and scale the drawing view
 * against a 1280-unit reference width. The toolbar stays hidden after reset until showControls,
 * and the context has to be a ClassRoomActivity.
 */
package cn.galsalor.classinsdk.classroom.drawingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.ClassRoomActivity;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingConfigurator;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;
import cn.galsalor.classinsdk.classroom.model.SmallBlackboard;
import cn.galsalor.classinsdk.classroom.widget.PenConfig;
import cn.galsalor.classinsdk.config.ConfigStore;
import cn.galsalor.protocol.model.FootPrint;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 小黑板画板
 */
@NBSInstrumented
public class SmallBlackBoardFl extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    RadioButton penButton;
    RadioButton choiceButton;
    TextView nameText;
    RelativeLayout titleLayout;
    ImageView deleteButton;
    ImageView cameraButton;
    TextView reminderText;
    TextView stateText;
    TextView recycleText;
    RadioGroup toolGroup;
    EoDrawingView drawingView;
    int drawingWidth;
    @SuppressLint("HandlerLeak")
    private Handler handler = new SmallBoardHandler(this);
    private ClassRoomActivity activity;
    private PenConfig config;
    private int penSize;
    private int penColor;
    /**
     * Last value from setCurrentState; pen size and color are applied at once only while it is 1.
     */
    private int state;

    private Context context;
    /**
     * drawingWidth divided by the 1280-unit reference width, set in setupDrawing.
     */
    private float scale;
    private DrawingConfigurator drawingCallback = new DrawingCallback(this);

    public SmallBlackBoardFl(@NonNull Context context) {
        this(context, null);
    }

    public SmallBlackBoardFl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallBlackBoardFl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cm_small_black_board_layout, this);
        bindViews();
        setBackgroundColor(Color.parseColor("#333740"));
        // reset runs before the check listeners are attached below, so clearing the buttons here
        // triggers no onCheckedChanged.
        reset();
        this.context = context;
        drawingView.setTouchPass(true);

        // Any context other than a ClassRoomActivity throws ClassCastException here; the activity
        // is used by the camera button.
        activity = (ClassRoomActivity) context;
        penButton.setOnCheckedChangeListener(this);
        choiceButton.setOnCheckedChangeListener(this);
        deleteButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // With nothing stored a PenConfig(4, 4) is used, and a stored config without colors gets
        // its list built before the initial color is read at colorIndex.
        config = ConfigStore.load(context, PenConfig.class);
        if (config == null) {
            config = new PenConfig(4, 4);
        } else if (config.colors == null) {
            config.initColors();
        }

        penColor = config.colors.get(config.colorIndex);
        penSize = config.size;
    }

    private void bindViews() {
        penButton = (RadioButton) findViewById(R.id.cm_small_black_pen_cb);
        choiceButton = (RadioButton) findViewById(R.id.cm_small_black_choice_cb);
        nameText = (TextView) findViewById(R.id.cm_small_black_name_tv);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        deleteButton = (ImageView) findViewById(R.id.cm_small_black_delete_cb);
        cameraButton = (ImageView) findViewById(R.id.cm_small_black_camera_cb);
        reminderText = (TextView) findViewById(R.id.cm_small_black_reminder_tv);
        stateText = (TextView) findViewById(R.id.cm_small_black_state_tv);
        recycleText = (TextView) findViewById(R.id.cm_small_black_recycle_tv);
        toolGroup = (RadioGroup) findViewById(R.id.cm_small_black_rg);
        drawingView = (EoDrawingView) findViewById(R.id.cm_small_black_draw_fl);
    }

    public void showReminder(double page) {
        // Cancelling pending messages makes repeated calls restart the two-second timer; the text
        // is made visible only when it is GONE.
        handler.removeCallbacksAndMessages(null);
        if (reminderText.getVisibility() == GONE) {
            reminderText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(reminderText, VISIBLE);
        }
        // Page total 10 matches setPageCount(10) in setupConfigurator. page is a double; a whole
        // page is shown without a fraction, so 2 prints as "2".
        reminderText.setText(context.getString(R.string.blackboard_page, page == (int) page ? String.valueOf((int) page) : String.valueOf(page), String.valueOf
                (10)));

        // Message 1 reaches SmallBoardHandler two seconds after the latest call.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void showName() {
        nameText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(nameText, VISIBLE);
    }

    public void hideName() {
        nameText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(nameText, GONE);
    }

    public void setAtPresentUser(SmallBlackboard.Participator participator) {
        nameText.setText(participator.getName());
    }

    /**
     * Clears the selection and hides the whole toolbar until showControls. Once listeners are
     * attached, unchecking here runs the unchecked branches of onCheckedChanged.
     */
    public void reset() {
        toolGroup.clearCheck();
        penButton.setChecked(false);
        choiceButton.setChecked(false);
        penButton.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(penButton, GONE);
        choiceButton.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(choiceButton, GONE);
        deleteButton.setVisibility(GONE);
        cameraButton.setVisibility(GONE);
    }

    public void showControls() {
        penButton.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(penButton, VISIBLE);
        choiceButton.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(choiceButton, VISIBLE);
        deleteButton.setVisibility(VISIBLE);
        cameraButton.setVisibility(VISIBLE);
    }

    /**
     * Checking the pen fires onCheckedChanged, which unchecks the select button and applies the
     * stored pen size and color.
     */
    public void selectPen() {
        toolGroup.check(penButton.getId());
        penButton.setChecked(true);
    }

    /**
     * State 1 hides the recycle label; state 2 shows it with the recycle text; other values are
     * only stored.
     */
    public void setCurrentState(int state) {
        this.state = state;
        if (this.state == 1) {
            recycleText.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(recycleText, GONE);
            stateText.setText(context.getString(R.string.small_blackboard_answering_state));
        } else if (this.state == 2) {
            stateText.setText(context.getString(R.string.small_blackboard_reviewing_state));
            recycleText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(recycleText, VISIBLE);
            recycleText.setText(context.getString(R.string.small_blackboard_recycle_state));
        }
    }

    public void setDisableTouchDraw(boolean isDisable) {
        drawingView.setDisableTouchDraw(isDisable);
    }


    /**
     * One chained call ending in apply() sets the height, ten pages, both listeners and
     * drawingCallback; the view's layout height is then set to match, which relies on the inflated
     * child already having layout params.
     */
    public void setupConfigurator(int height, DrawingColorListener drawingColorListener, DrawingStateListener
            drawingStateListener) {
        drawingView.getConfigurator().setHeight(height).setPageCount(10).setDataListener(drawingColorListener)
                .setStateListener(drawingStateListener).setConfig(drawingCallback).apply();

        ViewGroup.LayoutParams params = drawingView.getLayoutParams();
        params.height = height;
        drawingView.setLayoutParams(params);
    }

    public void setupDrawing(int width, long mLoginId) {
        this.drawingWidth = width;
        // For example a 960-pixel width gives 0.75; text uses the same factor, while the drawing
        // view's own text scale is fixed at 1.36.
        scale = drawingWidth / 1280f;

        drawingView.setDrawingViewWidth(drawingWidth);

        drawingView.setClassRoomWidthScale(scale);
        drawingView.setTextScale(scale);
        drawingView.setDrawingViewTextScale(1.36f);
        // The path joins a fixed prefix with the login id, so id 42 gives
        // "WhiteBoard-TabBlackboard42".
        drawingView.setSendMessagePath("WhiteBoard-TabBlackboard" + mLoginId);
    }

    public EoDrawingView getDrawingView() {
        return drawingView;
    }

    public void drawFootPrints(List<FootPrint> footPrints) {
        if (drawingView != null)
            drawingView.drawFootPrints(footPrints);
    }

    public void setLoginId(long mLoginId) {
        if (drawingView != null)
            drawingView.setLoginId(mLoginId);
    }

    public void setPhotoSize(long time) {
        if (drawingView != null)
            drawingView.setPhotoSize(time);
    }

    /**
     * The size is always kept; it reaches the drawing view now only when the pen is checked in
     * state 1, otherwise the next time the pen is checked.
     */
    public void setPenSize(int penSize) {
        this.penSize = penSize;
        if (penButton.isChecked() && state == 1) {
            drawingView.applyPenSettings(scale, this.penSize, penColor);
        }
    }

    /**
     * Same rule as setPenSize, for the color.
     */
    public void setPenColor(int penColor) {
        this.penColor = penColor;
        if (penButton.isChecked() && state == 1) {
            drawingView.applyPenSettings(scale, penSize, this.penColor);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean stats) {
        VdsAgent.onCheckedChanged(this, compoundButton, stats);
        int id = compoundButton.getId();
        if (id == R.id.cm_small_black_pen_cb) {
            if (stats) {
                setCheckBoxStatus(penButton);
                drawingView.applyPenSettings(scale, penSize, penColor);
            } else {
                if (!choiceButton.isChecked())
                    drawingView.setDisableTouchDraw(false);
            }
        } else if (id == R.id.cm_small_black_choice_cb) {
            if (stats) {
                setCheckBoxStatus(choiceButton);
                drawingView.enableSelect();
            } else {
                drawingView.setDisableTouchDraw(false);
                drawingView.disableSelect();
            }
        }
    }

    /**
     * Unchecks the other of the two tool buttons; null or any other button is ignored.
     */
    public void setCheckBoxStatus(RadioButton radioButton) {
        if (radioButton == null) {
            return;
        }

        if (radioButton == penButton) {
            choiceButton.setChecked(false);
        } else if (radioButton == choiceButton) {
            penButton.setChecked(false);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Delete acts only in select mode.
        if (id == R.id.cm_small_black_delete_cb) {
            if (choiceButton.isChecked()) {
                drawingView.deleteSelected();
            }
        } else if (id == R.id.cm_small_black_camera_cb) {
            activity.showImageSourceDialog(3);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
