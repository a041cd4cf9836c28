/*
 * A bottom-style selection menu that lists subject names in a PopupWindow anchored below a parent
 * view. The constructor inflates the layout, wires the list, cancel button and outer layout, and
 * creates the popup. show() dims the host Activity and opens the popup. Every close path goes
 * through dismiss(), and the popup's dismiss listener restores the Activity's full opacity.
 * Tapping a row reports its position to the registered listener and then closes the menu.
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
import com.ixleria.android.model.entry.SubjectProduct;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class KaoYanSelectSubjectDialog {
	/** Rootview */
	private View mRootView;
	/** popupwindow */
	private PopupWindow mPopWindow;
	/** Context */
	private Context mContext;
	/** 监听器 */
	private OnMenuItemClickListener itemClickListener;
	/** 外层的父控件 */
	private RelativeLayout mRootLayout;
	/** ParentView */
	private View mParentView;
	/** 取消按钮 */
	private Button mBtnCancle;
	/** 内容列表 */
	private ListView mListView;
	/** 内容列表集合 */
	private List<SubjectProduct> menus = new ArrayList<>();
	/** 列表适配器 */
	
	private MyAdapter adapter;
	
	/**
	 * 菜单项被点击的接口
	 */
	public interface OnMenuItemClickListener {
		public void onMenuItemClick(View v, int position);
	}

	/**
	 * The context must be an Activity, because show() and the dismiss listener cast it for
	 * backgroundAlpha; any other Context throws ClassCastException there. The menus list is held
	 * by reference, and the adapter reads it on every row bind.
	 */
	public KaoYanSelectSubjectDialog(Context context, View parentView,
			List<SubjectProduct> menus) {
		this.mContext = context;
		this.mParentView = parentView;
		this.menus = menus;
		// Inflated with a null root, so the popup's width and height come from initPopwindow
		// rather than from the layout.
		this.mRootView = LayoutInflater.from(context).inflate(R.layout.kaoyan_select_subject_layout, null);
		initView();
		initPopwindow();
	}

	private void initView() {
		mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_parent);

		// Tapping the outer layout outside the list closes the menu.
		mRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				KaoYanSelectSubjectDialog.this.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mBtnCancle = (Button) mRootView.findViewById(R.id.btn_cancel);
		mListView = (ListView) mRootView.findViewById(R.id.menu_listView);
		// 设置监听器
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				KaoYanSelectSubjectDialog.this.dismiss();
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
				// The listener is optional. The position is an index into menus, because the
				// adapter's getItem returns null.
				if (itemClickListener != null)
					itemClickListener.onMenuItemClick(view, position);
				// The menu closes after the selection is reported, even if no listener is
				// registered.
				KaoYanSelectSubjectDialog.this.dismiss();
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	private void initPopwindow() {
		// Full width, with height wrapping the list content.
		mPopWindow = new PopupWindow(mRootView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets the popup react to outside touches once outside-touchable is
		// enabled in show().
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from cancel, a row tap or an outside touch, so
				// the Activity is never left dimmed.
				backgroundAlpha((Activity) mContext, 1f);
			}
		});
	}

	public void show() {
		// Dims the Activity to 0.8 alpha while the menu is open.
		backgroundAlpha((Activity) mContext, 0.8f);
		mPopWindow.showAsDropDown(mParentView);
		VdsAgent.showAsDropDown(mPopWindow, mParentView);
		// Focusable and outside-touchable are set after showing, so the update() call below is
		// needed to apply them to the window that is already displayed.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.update();
	}

	public void dismiss() {
		mPopWindow.dismiss();
	}

	/**
	 * 设置背景窗口透明度
	 * 
	 * @param activity
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Exactly 1 clears the dim flag and any other value adds it. For example, show() passes
		// 0.8f, which adds the flag, and dismissal passes 1f, which clears it.
		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// The modified attributes only take effect once written back to the window.
		activity.getWindow().setAttributes(lp);
	}

	public void setItemClickListener(OnMenuItemClickListener listener) {
		this.itemClickListener = listener;
	}
	class ViewHolder{
		TextView txtMenu;
	}
	 private  class MyAdapter extends BaseAdapter {

		 @Override
		 public int getCount() {
			 // A null list shows as an empty menu instead of throwing.
			 return menus == null ? 0 : menus.size();
		 }

		 @Override
		 public Object getItem(int i) {
			 // Returns no item and a fixed id of 0, so clicks are identified only by position.
			 return null;
		 }

		 @Override
		 public long getItemId(int i) {
			 return 0;
		 }

		 @Override
		 public View getView(int i, View view, ViewGroup viewGroup) {
			 ViewHolder viewHolder=null;
			 // Rows are recycled. A new row is inflated with a ViewHolder stored in its tag, and a
			 // reused row gets its holder back from the tag.
			 if(view==null){
				 viewHolder = new ViewHolder();
			     view = LayoutInflater.from(mContext).inflate(R.layout.select_menu_item_layout,null);
				 viewHolder.txtMenu= (TextView) view.findViewById(R.id.txt_menu);
				 view.setTag(viewHolder);
			 }else{
				 viewHolder= (ViewHolder) view.getTag();
			 }
			 // Each row displays the subject name of element i in menus.
			 viewHolder.txtMenu.setText(menus.get(i).getSubjectName());
			 return view;
		 }
	 }
}
