/*
 * A vertical white list built once in the constructor from a fixed table of (mode id, display
 * name) pairs. Each row shows the display name, and a tap passes both values of its pair to the
 * listener.
 */
package cn.galsalor.classinsdk.classroom.control;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The code editor's language menu: one row per language; a click sets the editor's mode and its name.
 */
public class CodeEditorPopup extends LinearLayout {
    /**
     * The table order is the row order; the first value of each pair goes to the editor as its
     * mode, the second is shown.
     */
    private static final String[][] MODES = {{"c", "C"}, {"cpp", "C++"}, {"java", "Java"}, {"python", "Python"},
            {"javascript", "JavaScript"}, {"html", "HTML"}, {"go", "Go"}, {"text", "Text"}};

    public interface CodeEditorListener {
        void setEditorMode(String mode, String language);
    }

    public CodeEditorPopup(Context context, CodeEditorListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        for (String[] mode : MODES) {
            TextView row = new TextView(context);
            row.setText(mode[1]);
            row.setPadding(24, 12, 24, 12);
            row.setOnClickListener(v -> {
                // A null listener leaves the rows visible but inert.
                if (listener != null) listener.setEditorMode(mode[0], mode[1]);
            });
            addView(row);
        }
    }
}
