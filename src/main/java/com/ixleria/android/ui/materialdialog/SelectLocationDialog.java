/*
 * A styled dialog with a title, a list of strings and up to two text buttons, built through a
 * nested Builder. The Builder creates the dialog in its constructor and collects the title, button
 * texts, listeners and list data through setters. It reads them only in create, which inflates the
 * layout, binds the views and sets the layout as the dialog's content. Button and row clicks are
 * passed to the caller's listeners, wrapped in instrumentation calls. onCreate sizes the window
 * from the screen width.
 */
package com.ixleria.android.ui.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationDialog extends Dialog {

    private Context context;

    protected SelectLocationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public SelectLocationDialog(Context context){
        this(context, R.style.PromptDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width minus 50dp on each side. For example, on a 1080px screen
        // where dpToPx(50) returns 150, the width is 1080 - 300 = 780px.
        lp.width = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(50.0F) * 2;
        // Screens 1536px or wider use 40% of the width instead, so 1600px gives 640px.
        if (AppUtils.getScreenWidth(context) >= 1536) {
            lp.width = (int) (AppUtils.getScreenWidth(context) * 0.4f);
        }
        dialogWindow.setAttributes(lp);
    }

    public static class Builder {
        private View view;
        private Context context;
        private SelectLocationDialog dialog;
        private View mView = null;
        private TextView mTitle = null;
        private String title;
        private TextView btnCancle = null;
        private TextView btnOk = null;
        private String button1Text;
        private OnClickListener button1Listener;
        private String button2Text;
        private OnClickListener button2Listener;
        private ListView mListView;
        private DialogListViewAdapter listViewAdapter;
        private List<String> listItemData = new ArrayList<>();
        private OnListDialogItemClickListener onListItemClickListener;

        public Builder(Context context) {
            // The dialog exists from construction, so getDialog is non-null even before create;
            // create only fills in its content.
            dialog = new SelectLocationDialog(context);
            this.context = context;
        }

        public Builder(Context context, int styleTheme) {
            dialog = new SelectLocationDialog(context, styleTheme);
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getResources().getString(title);
            return this;
        }

        public Builder setButton1(String text, OnClickListener listener) {
            this.button1Text = text;
            this.button1Listener = listener;

            return this;
        }

        public Builder setButton1(int text, OnClickListener listener) {
            this.button1Text = context.getResources().getString(text);
            this.button1Listener = listener;
            return this;
        }

        public Builder setButton2(String text, OnClickListener listener) {
            this.button2Text = text;
            this.button2Listener = listener;
            return this;
        }

        public Builder setButton2(int text, OnClickListener listener) {
            this.button2Text = context.getResources().getString(text);
            this.button2Listener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Must be called before create, because the adapter is built from this list there and
         * keeps the same list reference.
         */
        public void setListItemData(List<String> listItemData){
            this.listItemData = listItemData;
        }

        public DialogListViewAdapter getListViewAdapter(){
            // Null until create has run.
            return this.listViewAdapter;
        }

        public void setOnListItemClickListener(OnListDialogItemClickListener listener){
            this.onListItemClickListener = listener;
        }

        public SelectLocationDialog create() {
            if(dialog == null){
                return null;
            }

            // The layout is inflated afresh on every call, so calling create or show again rebinds
            // every view from the builder's current fields.
            mView = LayoutInflater.from(context).inflate(
                    R.layout.prompt_dialog_listview_layout, null);

            initListDialogView();

            dialog.setContentView(mView);

            return dialog;
        }

        private void initTitle(){
            // A null title hides the title view completely instead of showing empty text.
            if (title != null) {
                mTitle.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mTitle, View.VISIBLE);
                mTitle.setText(title);
            } else {
                mTitle.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTitle, View.GONE);
            }
        }

        private void initBtnOk(){
            // Without text, the button keeps the layout's own text and gets no listener here.
            if (button1Text != null) {
                btnOk.setText(button1Text);
                if (button1Listener != null) {
                    btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            // The listener receives the dialog. Nothing here dismisses it, so the
                            // listener must do that if it wants the dialog closed.
                            button1Listener.onClick(dialog);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }

        private void initBtnCancle(){
            if (button2Text != null) {
                btnCancle.setText(button2Text);
                if(button2Listener != null){
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            button2Listener.onClick(dialog);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }


        private void initListDialogView() {
            mTitle = (TextView)mView.findViewById(R.id.title);
            btnCancle = (TextView) mView.findViewById(R.id.button_cancle);
            btnOk = (TextView) mView.findViewById(R.id.button_ok);

            // The title and buttons are bound before the list, each from the field values at this
            // moment.
            initTitle();
            initBtnOk();
            initBtnCancle();

            mListView = (ListView) mView.findViewById(R.id.listView);
            // Every row starts unselected. Selection is left to the item listener, for example
            // getListViewAdapter().setSelectPosition(position) followed by refushAdapter().
            listViewAdapter = new DialogListViewAdapter(context,listItemData);
            mListView.setAdapter(listViewAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    TrackEventHelper.trackListView(parent, view, position);
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Without a listener, a row tap only reaches the tracking calls.
                    if(onListItemClickListener != null){
                        onListItemClickListener.onItemClick(view,position);
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        }

        public SelectLocationDialog show() {
            // show always calls create again, replacing the content view, and then shows the same
            // dialog instance.
            dialog = create();
            dialog.show();
            VdsAgent.showDialog(dialog);
            return dialog;
        }

        public SelectLocationDialog getDialog(){
            return dialog;
        }
    }

    /**
     * Receives the tapped row view and its index in the list data.
     */
    public interface OnListDialogItemClickListener{
        void onItemClick(View view ,int position);
    }

    /**
     * Receives the dialog so that one listener can dismiss or inspect whichever dialog it is
     * attached to.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog);

    }
}
