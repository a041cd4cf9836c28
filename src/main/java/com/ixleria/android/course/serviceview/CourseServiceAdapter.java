package com.ixleria.android.course.serviceview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each CourseServiceModel type to an icon and badges. getItem returns null and getItemId
 * returns 0, so callers must read the models from their own list.
 */
public class CourseServiceAdapter extends BaseAdapter{
	private Context context;

	private List<CourseServiceModel> serviceModels = new ArrayList<>();

	public CourseServiceAdapter(Context context, List<CourseServiceModel> list){
		this.context = context;
		serviceModels = list;
	}


	@Override
	public int getCount() {
		return serviceModels.size();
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
		ServiceItemHolder holder;
		if(convertView == null){
			holder = new ServiceItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.course_service_layout,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tip = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.unread = (TextView) convertView.findViewById(R.id.txt_unread);
			convertView.setTag(holder);
		}else{
			holder = (ServiceItemHolder) convertView.getTag();
		}
		// Hidden on every bind so a recycled row does not keep a previous count. Only type 12 with
		// a positive unread sum shows it again.
		holder.unread.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(holder.unread, View.GONE);
		CourseServiceModel serviceModel = serviceModels.get(position);
		holder.name.setText(serviceModel.getName());
		//1-辅导服务
		if(serviceModel.getType() == 1) {
			holder.icon.setImageResource(R.drawable.icon_fudaofuwu);
		}else if(serviceModel.getType() == 6){
			//口语批改
			holder.icon.setImageResource(R.drawable.icon_kouyupigai);
		}else if(serviceModel.getType() == 3){ //3-qq群
			holder.icon.setImageResource(R.drawable.icon_qqquan);
		}else if(serviceModel.getType() == 4){ //修学问题
			holder.icon.setImageResource(R.drawable.icon_xiuxue);
		}else if(serviceModel.getType() == 7){ //直播服务
			holder.icon.setImageResource(R.drawable.icon_zhibofuwu);
		}else if(serviceModel.getType() == 2){ //资料快递
			holder.icon.setImageResource(R.drawable.icon_ziliaokuaidi);
		}else if(serviceModel.getType() == 5){ //作文批改
			holder.icon.setImageResource(R.drawable.icon_zuowenpigai);
		}else if(serviceModel.getType() == 8){ //选修课问题
			holder.icon.setImageResource(R.drawable.icon_xuanxiuke);
		}else if (serviceModel.getType() == 11){
			holder.icon.setImageResource(R.drawable.icon_zhibofuwu);
		}else if(serviceModel.getType() == 10){ //口语考试
			// The tip shows unless the stored preference equals today's date as formatted by
			// DateUtils.formatIsoDate. It is a plain string comparison, so the stored value must
			// use the same format.
			String today = DateUtils.formatIsoDate(System.currentTimeMillis()) ;
			if(TextUtils.isEmpty(AppPreferences.getEmptyKeyValue()) || !today.equals(AppPreferences.getEmptyKeyValue()))
			{
				holder.tip.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(holder.tip, View.VISIBLE);
				holder.tip.setText("口语");
			}
			holder.icon.setImageResource(R.drawable.icon_yuyin);
		}else if(serviceModel.getType() == 13){ //资料下载
			holder.icon.setImageResource(R.drawable.icon_class_ziliaoxiazai);
		}else if(serviceModel.getType() == 16 || serviceModel.getType() == 17){ //微信或小程序
			holder.icon.setImageResource(R.drawable.icon_weixin_or_mini_program);
		}else if(serviceModel.getType() == 18){
			holder.icon.setImageResource(R.drawable.icon_fudaofuwu);
		}else if (serviceModel.getType() == 12) {
			holder.icon.setImageResource(R.drawable.icon_dayi);
			// Missing attachments are treated as having no unread items.
			if (null != serviceModel.getAttachments() && serviceModel.getAttachments().getUnreadSum() > 0) {
				holder.unread.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(holder.unread, View.VISIBLE);
				holder.unread.setText(serviceModel.getAttachments().getUnreadSum() + "");
			}
		}else if(serviceModel.getType() == 20){//班级群
			holder.icon.setImageResource(R.drawable.icon_banjiqun);
		}

		// Runs after the type branches, so "vip" replaces any type-specific tip text.
		if(serviceModel.isMember()){
			holder.tip.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.tip, View.VISIBLE);
			holder.tip.setText("vip");
		}
		return convertView;
	}


	public static class ServiceItemHolder{

		public TextView tip;
		public TextView name;
		public TextView unread;
		public ImageView icon;
	}
}
