/*
 * Binds a list of IdentityModel entries to rows inflated from one layout. getView reuses a
 * recycled row through the ViewHolder2 stored in its tag, sets the name, and loads the image with
 * Glide without animation or disk caching. It then switches the check icon and background by each
 * model's select flag. The list given to the constructor is held by reference, not copied, and is
 * read on every call.
 */
package com.ixleria.android.identity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.IdentityModel;

import java.util.ArrayList;

public class IdentityAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later edits to the list are what getCount and getView
     * see; it must not be null.
     */
    private ArrayList<IdentityModel> models;
    private Context context;

    public IdentityAdapter(ArrayList<IdentityModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a ViewHolder2 tag; later reuses skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_indentity, null);
            holder2 = new ViewHolder2();
            holder2.image = convertView.findViewById(R.id.iv_identity_image);
            holder2.nameView = convertView.findViewById(R.id.tv_identity_name);
            holder2.selectIcon = convertView.findViewById(R.id.iv_identity_select);
            holder2.layout = convertView.findViewById(R.id.ll_identity_layout);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        // Every bound property is set on both branches below, so a recycled row never keeps the
        // name, image, icon or background of the item it showed before.
        holder2.nameView.setText(models.get(position).getName());
        // Glide is bound to the application instance rather than to the adapter's context.
        // DiskCacheStrategy.NONE keeps images out of the disk cache.
        Glide.with(IxleriaApp.getInstance())
                .load(models.get(position).getImgUrl())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder2.image);
        // A selected row shows the check icon and the selected background. Other rows hide the
        // icon with GONE, so it takes no space.
        if (models.get(position).isSelect()) {
            holder2.selectIcon.setVisibility(View.VISIBLE);
            holder2.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_identity_selected));
        } else {
            holder2.selectIcon.setVisibility(View.GONE);
            holder2.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_identity_unselected));
        }
        return convertView;
    }

    /**
     * Holds the four child views, looked up once per inflated row.
     */
    class ViewHolder2 {
        ImageView image;          // 身份图标
        TextView nameView;        // 身份名称
        ImageView selectIcon;     // 身份选择图标
        LinearLayout layout;      // 身份布局
    }
}
