/*
 * Adapter for a grid of color swatches. Each view's background is a new oval filled with the color
 * at its position, and only the selected position gets a 4-pixel stroke. Changing the selection
 * redraws every swatch.
 */
package cn.galsalor.classinsdk.classroom.control;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The color grid of the pen window: one round swatch per color, the selected one outlined.
 */
public class PenColorAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> colors;
    /**
     * Defaults to 0, so the first color is outlined until a selection is set. No range check is
     * made, so a value outside the list outlines no swatch.
     */
    private int selectedPosition;

    public PenColorAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but a fresh drawable is built each time, so a swatch never
        // keeps an earlier color or outline.
        View swatch = convertView != null ? convertView : new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colors.get(position));
        dot.setStroke(position == selectedPosition ? 4 : 0, 0xFF2196F3);
        swatch.setBackground(dot);
        swatch.setMinimumHeight(48);
        return swatch;
    }
}
