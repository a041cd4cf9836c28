/*
 * Shows a list of text menu entries in a popup that opens under a parent view, spans the full
 * width and is sized to its content. show dims the host window, and the popup's dismiss listener
 * restores it, so every way of closing shares the same restore. Those ways are a backdrop tap, the
 * cancel button, an item tap or a touch outside. An item tap reports its position to the listener
 * before dismissing. The context must be an Activity, because it is cast for the window changes.
 */
package com.ixleria.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectMenuPop {

    private Context mContext;
    private View mRootView;
    private View mParentView;
    private PopupWindow mPopWindow;
    private Button mBtnCancle;
    private ListView mListView;
    private RelativeLayout mRootLayout;
    /**
     * The constructor replaces this with the caller's list, and the adapter reads that same list
     * object for its rows.
     */
    private List<String>menus = new ArrayList<>();
    private OnMenuItemClickListener itemClickListener;

    public SelectMenuPop(Context mContext, View mParentView, List<String> menus) {
        this.mContext = mContext;
        this.mParentView = mParentView;
        this.menus = menus;
        // Inflated with no parent; the popup built in initPopwindow wraps this root view, so the
        // listeners set in initView act inside the popup.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.select_menu_layout, null);
        initView();
        initPopwindow();
    }

    private void  initView(){
        // Taps on the root layout that no child consumes close the popup.
        mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_parent);
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mBtnCancle = (Button) mRootView.findViewById(R.id.btn_cancel);
        mListView = (ListView)mRootView.findViewById(R.id.menu_listView);

        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TrackEventHelper.trackListView(parent, view, position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The listener runs before dismiss, and the position indexes menus.
                if(itemClickListener!=null){//监听弹出框子item 点击
                    itemClickListener.onMenuItemClick(view,position);
                }
                dismiss();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Assigned to the field that is declared further down the class.
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
    }

    private void initPopwindow() {
        mPopWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup handle outside touches and the back key on older
        // platform releases.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity; this runs on every dismissal path, including outside
                // touches.
                backgroundAlpha((Activity) mContext,1f);
            }
        });
    }

    public void show() {
        backgroundAlpha((Activity) mContext,0.8f);
        mPopWindow.showAsDropDown(mParentView);
        VdsAgent.showAsDropDown((PopupWindow) mPopWindow, mParentView);
        // Focus and outside touch are set after showing, so update() is needed to apply them to
        // the popup already on screen.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
    }

    public void dismiss(){
        mPopWindow.dismiss();
    }

    /**
     * Sets the host window's alpha and toggles FLAG_DIM_BEHIND. Exactly 1 clears the flag; any
     * other value, such as 0.8 from show, adds it. setAttributes then pushes the edited parameters
     * back to the window.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    private MyAdapter adapter;


    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the list's current size. getItem and getItemId return null and
            // 0, so clicks rely on position alone.
            return menus.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; recycled rows reuse the
            // holder stored in their tag. Every row rebinds its text from menus by position.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_menu_item_layout,null);
                holder.txtMenu = (TextView) convertView.findViewById(R.id.txt_menu);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtMenu.setText(menus.get(position));
            return convertView;
        }
    }

    class ViewHolder{
        TextView txtMenu;
    }


    public void setItemClickListener(OnMenuItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(View view,int position);
    }

}
