/*
 * Holds the pen size, the index of the chosen color and a color list. The constructor fills the
 * list with eight fixed ARGB colors.
 */
package cn.galsalor.classinsdk.classroom.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved pen: its size, the chosen color's index and the color palette.
 */
public class PenConfig {
    private static final int[] DEFAULT_COLORS = {0xFF000000, 0xFFFFFFFF, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    public int size;
    public int colorIndex;
    public List<Integer> colors;

    public PenConfig(int size, int colorIndex) {
        this.size = size;
        this.colorIndex = colorIndex;
        initColors();
    }

    /**
     * Replaces the list with a fresh copy of the defaults and drops any colors added before;
     * colorIndex is left as it is.
     */
    public void initColors() {
        colors = new ArrayList<>();
        for (int color : DEFAULT_COLORS) {
            colors.add(color);
        }
    }
}
