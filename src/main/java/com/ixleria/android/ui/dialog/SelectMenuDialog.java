/*
 * Shows a list of text menu entries in a full-width PopupWindow anchored below a parent view, with
 * a cancel button, and dims the owning activity while the popup is open. The constructor inflates
 * the layout, wires clicks and the adapter in initView, and then creates the popup in
 * initPopwindow, so show and dismiss work right after construction. Each closing path ends in the
 * popup's dismiss listener, which restores the activity window. The context must be an Activity,
 * because it is cast for the dimming.
 */
package com.ixleria.android.ui.dialog;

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
import android.widget.LinearLayout;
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

public class SelectMenuDialog {

	private List<String> menus = new ArrayList<>();
	private Context mContext;
	private View mRootView;
	private PopupWindow mPopWindow;
	private RelativeLayout mRootLayout;
	private Button mBtnCancle;
	private ListView mListView;
	private MyAdapter adapter;
	private View mParentView;

	/**
	 * menus is kept by reference; a null list gives an empty menu rather than an error.
	 */
	public SelectMenuDialog(Context context, View parentView, List<String> menus) {
		mContext = context;
		mParentView = parentView;
		this.menus = menus;
		mRootView = LayoutInflater.from(context).inflate(R.layout.select_menu_dialog_layout, null);
		initView();
		initPopwindow();
	}

	private void initView() {

		mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_parent);
		// Taps on the root layout that no child handles close the menu.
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
		mListView = (ListView) mRootView.findViewById(R.id.menu_listView);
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
				// The position indexes into the menus list given to the constructor. The listener
				// runs before the popup is dismissed, and selecting an item closes the menu even
				// when no listener is set.
				if (itemClickListener != null) {
					itemClickListener.onMenuItemClick(view, position);
				}
				dismiss();
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	private void initPopwindow() {
		// 创建PopuWindow对象
		mPopWindow = new PopupWindow(mRootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the popup can react to outside touches and the back key;
		// without one, older platform versions ignore them.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full opacity on every dismissal path, including outside touches that
				// bypass dismiss().
				backgroundAlpha((Activity) mContext, 1f);
			}
		});

	}

	public void show() {

		// Dimming happens before showing. Focusability and outside touch are set after
		// showAsDropDown, so update is needed to apply them to the window already on screen.
		backgroundAlpha((Activity) mContext, 0.8f);
		mPopWindow.showAsDropDown(mParentView);
		VdsAgent.showAsDropDown(mPopWindow, mParentView);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.update();
	}

	public void dismiss() {

		mPopWindow.dismiss();
	}

	// 设置添加屏幕的背景透明度
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// Exactly 1 clears the dim flag, as the dismiss listener does; any other value, such as
		// the 0.8 from show, keeps the flag set.
		if (bgAlpha == 1) {
			context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		context.getWindow().setAttributes(lp);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null menu list shows zero rows instead of failing.
			return menus == null ? 0 : menus.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the TextView stored in their tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_menu_item_layout, null);
				holder.txtMenu = (TextView) convertView.findViewById(R.id.txt_menu);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtMenu.setText(menus.get(position));
			return convertView;
		}
	}

	class ViewHolder {

		TextView txtMenu;
	}

	public interface OnMenuItemClickListener {

		void onMenuItemClick(View view, int position);
	}

	private OnMenuItemClickListener itemClickListener;

	/**
	 * May be set at any time after construction, because the item click handler reads the field
	 * when the click happens.
	 */
	public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
