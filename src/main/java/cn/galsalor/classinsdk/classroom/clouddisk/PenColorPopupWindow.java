/*
 * Popup for picking pen stroke size and colour. The constructor loads the stored PenConfig or
 * falls back to defaults, then wires the size radio group and colour grid to
 * PenColorCheckedListener and PenColorItemClickListener. Those listeners mutate and save the
 * package-visible penConfig and colorAdapter. restoreSelection replays the stored size and colour
 * through the same listeners, so the current PenSelectionListener is told the stored choice.
 * reloadOrSaveConfig either rereads and replays the config, or reads the current UI back into it
 * and saves it.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.RelativePopupWindow;
import cn.galsalor.classinsdk.classroom.control.PenColorAdapter;
import cn.galsalor.classinsdk.classroom.pen.PenSelectionListener;
import cn.galsalor.classinsdk.classroom.widget.PenConfig;
import cn.galsalor.classinsdk.config.ConfigStore;

/**
 * 画笔颜色选择窗口
 */

public class PenColorPopupWindow extends RelativePopupWindow
{

    /**
     * Left null until setListener is called; getListener then fills it with a PenColorSelector.
     */
    private PenSelectionListener listener;
    private RadioGroup radioGroup;
    private GridView    colorGrid;
    /**
     * Shared with the two listener classes, which write size and colorIndex here and save it.
     */
    PenConfig penConfig;
    PenColorAdapter colorAdapter;

    public PenColorPopupWindow(Context context)
    {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.cm_pen_color_window_layout, null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Defaults are used when nothing is stored. A stored config without colours gets
        // initColors(), because the adapter and item listener index into colors.
        penConfig = ConfigStore.loadPenConfig(context, PenConfig.class);
        if (penConfig == null)
        {
            penConfig = new PenConfig(4,4);
        }
        else if (penConfig.colors == null)
        {
            penConfig.initColors();
        }
        radioGroup = (RadioGroup) getContentView().findViewById(R.id.cm_pen_color_rg);
        colorGrid = (GridView) getContentView().findViewById(R.id.cm_pen_color_gv);
        radioGroup.setOnCheckedChangeListener(new PenColorCheckedListener(this,context));
        colorAdapter = new PenColorAdapter(context, penConfig.colors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new PenColorItemClickListener(this,context));
    }


    /**
     * Lazily creates the fallback selector, so listener callbacks never need a null check.
     */
    final PenSelectionListener getListener()
    {
        if (listener == null)
            listener = new PenColorSelector(this);
        return listener;
    }

    /**
     * Checking a button fires PenColorCheckedListener, which notifies the listener and saves. Any
     * unknown size, e.g. 5, falls back to the second button, i.e. size 4.
     */
    private void restoreSelection()
    {
        int size = penConfig.size;
        if (size == 1)
        {
            radioGroup.check(R.id.cm_pen_color_RadioButton1);
        }
        else if (size == 4)
        {
            radioGroup.check(R.id.cm_pen_color_RadioButton2);
        }else if (size == 8)
        {
            radioGroup.check(R.id.cm_pen_color_RadioButton3);
        }else if (size == 20)
        {
            radioGroup.check(R.id.cm_pen_color_RadioButton4);
        }
        else
        {
            radioGroup.check(R.id.cm_pen_color_RadioButton2);
        }
        // Replays a tap on the saved colour cell through PenColorItemClickListener. getChildAt may
        // return null for a cell not yet laid out; the listener's own logic uses only the
        // position.
        colorGrid.performItemClick(colorGrid.getChildAt(penConfig.colorIndex), penConfig.colorIndex,
                                   colorGrid.getItemIdAtPosition(penConfig.colorIndex));
    }

    /**
     * Restoring right after assignment gives the new listener the stored size and colour at once.
     */
    public void setListener(PenSelectionListener listener)
    {
        this.listener = listener;
        restoreSelection();
    }

    /**
     * Passing true rereads the stored config and re-applies it to the UI. Passing false copies the
     * checked size and selected colour back into penConfig and saves it.
     */
    public void reloadOrSaveConfig(Context context, boolean isReload)
    {
        if (isReload)
        {
            // 重新读取配置
            penConfig = ConfigStore.loadPenConfig(context, PenConfig.class);
            if (penConfig == null)
            {
                penConfig = new PenConfig(4,4);
            }
            else if (penConfig.colors == null)
            {
                penConfig.initColors();
            }
            restoreSelection();
        }
        else
        {
            // 保存配置
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            // With no button checked (id -1), the size stays at the default 4.
            int size = 4;
            if (radioButtonId == R.id.cm_pen_color_RadioButton1)
            {
               size = 1;
            }
            else if (radioButtonId == R.id.cm_pen_color_RadioButton2)
            {
               size = 4;
            }else if (radioButtonId == R.id.cm_pen_color_RadioButton3)
            {
                size = 8;
            }else if (radioButtonId == R.id.cm_pen_color_RadioButton4)
            {
                size = 20;
            }
            // RadioGroup ignores check() for the id already checked, so clearing lets the next
            // restoreSelection fire the size listener again. Clearing also fires that listener
            // with -1, which saves the old config before the save below.
            radioGroup.clearCheck();
            penConfig.size = size;
            // The colour index comes from the adapter's selection, not from any field updated
            // here.
            penConfig.colorIndex = colorAdapter.getSelectedPosition();
            ConfigStore.savePenConfig(context, penConfig);
        }
    }


}
