package com.dramevel.koo_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dramevel.koo_main.R;

/**
 * A room dialog made from one layout: the layout is set and initView is run inside the
 * constructor, so a subclass's constructor can use the views initView found.
 */
public abstract class BaseParentDialog extends Dialog {
    protected Context mContext;

    public BaseParentDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(getLayoutId());
        initView();
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindViewId(int id) {
        return (T) findViewById(id);
    }

    protected void setWidthAndHeight(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }
}
