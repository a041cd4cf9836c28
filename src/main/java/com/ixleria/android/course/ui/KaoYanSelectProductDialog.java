/*
 * Builds a dialog with a title, a subtitle, a grid of subject products and an OK button; the user
 * picks one product and the caller is told its index. The Builder's setters only store values.
 * create inflates the layout, applies the title and subtitle and wires the listeners, so setters
 * called after create do not change that dialog. Selection lives in the isSelected flags of the
 * Builder's menus list: grid clicks move the flag, MyAdapter paints rows from it, and the OK
 * button reads it back.
 */
package com.ixleria.android.course.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.entry.SubjectProduct;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class KaoYanSelectProductDialog extends Dialog {
	/**
	 * Applies the NormalDialog style; the content view is supplied by Builder.create.
	 */
	public KaoYanSelectProductDialog(@NonNull Context context) {
		super(context, R.style.NormalDialog);
	}


	public static class Builder {
		private Context mContext;
		private View view;
		private GridView gridView;
		private KaoYanSelectProductDialog dialog;
		private Button btnOk;
		private List<SubjectProduct> menus = new ArrayList<>();
		private MyAdapter myAdapter;
		private TextView txtTitle;
		private TextView txtSubTitle;
		private String title;
		private String subTitle;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Receives the position in the menus list of the chosen product.
		 */
		public interface OnSubjectProductSelectListener {
			public void onSubjectProductSelect(int select);
		}

		private OnSubjectProductSelectListener onSubjectProductSelectListener;

		public Builder setOnSubjectProductSelectListener(OnSubjectProductSelectListener onSubjectProductSelectListener) {
			this.onSubjectProductSelectListener = onSubjectProductSelectListener;
			return this;
		}

		public Builder setMenus(List<SubjectProduct> menus) {
			this.menus = AppUtils.deepCopyList(menus);
			return this;
		}

		public Builder setTitle(String title){
			this.title = title;
			return this;
		}

		public Builder setSubTitle(String subTitle){
			this.subTitle = subTitle;
			return this;
		}
		public KaoYanSelectProductDialog create() {
			dialog = new KaoYanSelectProductDialog(mContext);
			view = LayoutInflater.from(mContext).inflate(R.layout.kaoyan_select_product_dialog_layout, null);
			dialog.setContentView(view);
			// initView must run before the adapter is set, because initView is what assigns
			// gridView.
			initView();
			myAdapter = new MyAdapter();
			gridView.setAdapter(myAdapter);
			return dialog;
		}


		private void initView() {

			txtTitle = (TextView) view.findViewById(R.id.txt_title);
			txtSubTitle = (TextView) view.findViewById(R.id.txt_sub_title);

			txtSubTitle.setText(subTitle);
			txtTitle.setText(title);

			gridView = (GridView) view.findViewById(R.id.gridView);
			btnOk = (Button) view.findViewById(R.id.btnOk);

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					TrackEventHelper.trackOnClick(v);
					VdsAgent.onClick(this, v);
					// Only the first selected item is reported before the loop stops; when nothing
					// is selected the listener is not called, but the dialog is still dismissed.
					for (int i = 0; i < menus.size(); i++) {
						if (menus.get(i).isSelected()) {

							if (onSubjectProductSelectListener != null) {
								onSubjectProductSelectListener.onSubjectProductSelect(i);
							}
							break;
						}
					}
					dialog.dismiss();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					NBSActionInstrumentation.onItemClickEnter(view, position, this);
					TrackEventHelper.trackListView(parent, view, position);
					VdsAgent.onItemClick(this, parent, view, position, id);

					// Keeps a single selection: clicking an unselected item clears all flags and
					// then sets its own. For example, with B selected among A, B and C, clicking C
					// leaves only C set. Clicking the item that is already selected changes
					// nothing, so it cannot be deselected.
					if (!menus.get(position).isSelected()) {
						for (SubjectProduct menu : menus) {
							menu.setSelected(false);
						}
						menus.get(position).setSelected(true);
						// Redraws the rows so their colours follow the new flags.
						myAdapter.notifyDataSetChanged();
					}
					NBSActionInstrumentation.onItemClickExit();
				}
			});
		}

		private class MyAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return menus.size();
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

				SubjectProduct menu = menus.get(position);

				ViewHolder holder;
				// Reuses a recycled row and its cached TextView when one is offered, and inflates
				// only for new rows.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.select_product_item_layout, null);
					holder.txtMenu = (TextView) convertView.findViewById(R.id.procuct_name);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.txtMenu.setText(menu.getSubjectName());

				// Both branches set the background and the text colour, so a recycled row never
				// keeps the styling of the item it showed before.
				if (menu.isSelected()) {
					holder.txtMenu.setBackgroundResource(R.drawable.bg_corner_green3);
					holder.txtMenu.setTextColor(ContextCompat.getColor(mContext, R.color.green3));
				} else {
					holder.txtMenu.setBackgroundResource(R.drawable.bg_corner_gray4);
					holder.txtMenu.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
				}

				return convertView;
			}


			class ViewHolder {
				TextView txtMenu;
			}
		}
	}
}
