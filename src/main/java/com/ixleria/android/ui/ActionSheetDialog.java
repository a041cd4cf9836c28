/*
 * Wraps ActionSheetDialog2: items and a listener are collected through chained calls and handed
 * over only in show.
 */
package com.ixleria.android.ui;

import android.content.Context;

import com.ixleria.android.zhitongche.actionsheet.ActionSheetDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices rising from the bottom, shown with ActionSheetDialog2.
 */
public class ActionSheetDialog {

    private final ActionSheetDialog2 sheet;
    private final List<String> items = new ArrayList<>();
    private MenuListener menuListener;

    public ActionSheetDialog(Context context) {
        sheet = new ActionSheetDialog2(context);
    }

    public ActionSheetDialog addMenuItem(String item) {
        items.add(item);
        return this;
    }

    public ActionSheetDialog setMenuListener(MenuListener listener) {
        menuListener = listener;
        return this;
    }

    /**
     * Items are copied into the sheet and the listener bridge is set only here, so both must be
     * added before show. A null menuListener makes a choice or a cancel do nothing, and onCancel2
     * maps to onCancel.
     */
    public void show() {
        sheet.addItems(items);
        sheet.setListener(new ActionSheetDialog2.ActionSheetListener() {
            @Override
            public void onItemSelected(int position, String item) {
                if (menuListener != null) {
                    menuListener.onItemSelected(position, item);
                }
            }

            @Override
            public void onCancel2() {
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
        sheet.show();
    }

    public interface MenuListener {
        void onItemSelected(int position, String item);

        void onCancel();
    }
}
