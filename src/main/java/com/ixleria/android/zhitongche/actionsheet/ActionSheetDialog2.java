/*
 * Shows a bottom-anchored list dialog of text choices and reports the user's pick or cancellation
 * to a single ActionSheetListener. The constructor sizes and positions the window and then builds
 * the views. Callers fill the list with addItems, register a listener with setListener and call
 * show. Each row's background depends on its position in the list. Choosing a row reports its
 * position and text and dismisses the sheet, a cancel reports onCancel2, and the menu key closes
 * the sheet without notifying the listener.
 */
package com.ixleria.android.zhitongche.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.utils.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class ActionSheetDialog2 extends Dialog {

    private View contentView;
    private ListView itemList;
    private ArrayAdapter<String> adapter;
    private Button cancelButton;
    private ActionSheetListener listener;

    /**
     * Drawable ids for the first, inner, last and only row; applyItemBackground picks one of these
     * for each row.
     */
    private ItemBackgrounds backgrounds = new ItemBackgrounds(
            R.drawable.bg_as_item_top,
            R.drawable.bg_as_item_middle,
            R.drawable.bg_as_item_bottom,
            R.drawable.bg_as_item_single
    );

    private boolean enabled = false;

    public ActionSheetDialog2(Context context) {
        super(context, R.style.ActionSheetDialog);
        // Horizontal padding of the x10 dimension on both sides keeps the sheet off the screen
        // edges, and the vertical padding is zero.
        getWindow().getDecorView().setPadding(context.getResources().getDimensionPixelSize(R.dimen.x10), 0, context.getResources().getDimensionPixelSize(R.dimen.x10), 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int screenW = DeviceInfo.getScreenWidth();
        int screenH = DeviceInfo.getScreenHeight();
        // The shorter screen side becomes the width, so the sheet keeps its portrait width in
        // landscape: a 1080x1920 screen gives 1080 either way round.
        lp.width = screenW < screenH ? screenW : screenH;
        getWindow().setAttributes(lp);
        initViews(context);
    }

    /**
     * Inflates the layout and wires the cancel button, the item list with its adapter, and the
     * cancel listener. The adapter created here must exist before addItems can add to it.
     */
    private void initViews(Context context) {
        //init views
        contentView = View.inflate(context, R.layout.layout_ztc_action_sheet, null);
        cancelButton = (Button) contentView.findViewById(R.id.menu_cancel);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Uses cancel() rather than dismiss() so the OnCancelListener set below fires and
                // the listener receives onCancel2.
                ActionSheetDialog2.this.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        itemList = (ListView) contentView.findViewById(R.id.menu_items);
        // ArrayAdapter on the layout_as_item row; getView keeps the default text binding and only
        // adds the position-based background.
        adapter = new ArrayAdapter<String>(context, R.layout.layout_as_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                applyItemBackground(position, view);
                return view;
            }

            // The local named selection holds the item count. With 3 items, row 0 gets top, row 1
            // middle and row 2 bottom. A single item gets the single background, not top, because
            // the count check comes first.
            private void applyItemBackground(int position, View view) {
                int selection = getCount();
                if (selection == 1) {
                    view.setBackgroundResource(backgrounds.singleBackground);
                } else if (position == 0) {
                    view.setBackgroundResource(backgrounds.topBackground);
                } else if (position == selection - 1) {
                    view.setBackgroundResource(backgrounds.bottomBackground);
                } else {
                    view.setBackgroundResource(backgrounds.middleBackground);
                }
            }
        };
        itemList.setAdapter(adapter);
        setContentView(contentView);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TrackEventHelper.trackListView(parent, view, position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // With no listener set, a tap is only tracked and the sheet stays open. dismiss()
                // does not run the cancel listener, so a selection never also reports onCancel2.
                if (listener != null) {
                    listener.onItemSelected(position, adapter.getItem(position));
                    ActionSheetDialog2.this.dismiss();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Runs only for a cancel of the dialog, such as the cancel button, and not for a plain
        // dismiss().
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel2();
                }
            }
        });
    }

    /**
     * Appends in list order after any existing items and returns this for chaining. ArrayAdapter
     * refreshes the list on each add by default. A null list throws.
     */
    public ActionSheetDialog2 addItems(List<String> itms) {
        for (String i : itms) {
            adapter.add(i);
        }
        return this;
    }

    /**
     * Shows the window first, then reports the shown dialog to the tracking agent.
     */
    public void show() {
        super.show();
        VdsAgent.showDialog((Dialog) this);
    }

    public void dismiss() {
        super.dismiss();
    }

    public void setListener(ActionSheetListener actionSheetListener) {
        this.listener = actionSheetListener;
    }

    public interface ActionSheetListener {
        public void onItemSelected(int position, String item);

        public void onCancel2();
    }

    /**
     * Plain holder of four drawable resource ids; the no-arg constructor leaves all four at 0.
     */
    public static class ItemBackgrounds {
        public int topBackground;
        public int middleBackground;
        public int bottomBackground;
        public int singleBackground;

        public ItemBackgrounds() {
        }

        public ItemBackgrounds(int top, int middle, int bottom, int single) {
            this.topBackground = top;
            this.middleBackground = middle;
            this.bottomBackground = bottom;
            this.singleBackground = single;
        }
    }

    /**
     * The menu key closes the sheet through dismiss(), so no onCancel2 is sent, and the key is
     * consumed. Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
