/*
 * Binds a list of learning-record products to list rows, one row per product, each showing the
 * product name and whether its progress has been synced. The list is held by reference and swapped
 * wholesale through setProducts, which triggers a redraw. getView inflates a row only when no
 * recycled view is passed in, and caches the row's child views in a holder stored as the view's
 * tag.
 */
package com.ixleria.android.home.my.learningrecord;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.model.LearningRecordProduct;

import java.util.List;

public class LearningRecordAdapter extends BaseAdapter {

    private Context context;

    private List<LearningRecordProduct> products;

    public LearningRecordAdapter(Context context, List<LearningRecordProduct> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Replaces the held list reference. Null is accepted, because getCount then reports zero rows.
     */
    public void setProducts(List<LearningRecordProduct> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (products == null) {
            return 0;
        } else {
            return products.size();
        }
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProductViewHolder holder = null;
        if (view == null) {
            holder = new ProductViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.local_learning_record_layout, null);
            holder.desc = (TextView)view.findViewById(R.id.desc);
            // The desc text's original colors are captured once per inflated row. A recycled row
            // that was grayed for a synced product can then be restored when it later shows an
            // unsynced one.
            holder.defaultDescColors = holder.desc.getTextColors();
            holder.productName = (TextView)view.findViewById(R.id.product_name);
            holder.icon = (ImageView)view.findViewById(R.id.img_icon);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder)view.getTag();
        }

        LearningRecordProduct product = products.get(i);
        // replace removes every occurrence of the prefix "录播-", not only a leading one. For
        // example, "录播-Math" becomes "Math".
        holder.productName.setText(product.productName.replace("录播-", ""));
        // A positive unsynced count shows the count in orange, followed by a not-yet-synced note
        // and the undone icon; for example, 3 gives "3 条进度尚未同步". Zero or less shows the synced
        // text in gray with the done icon.
        if (product.noUploadCount > 0) {
            holder.desc.setText(Html
                .fromHtml("<font color='#FF7C00'>" + product.noUploadCount + "&nbsp;</font>条进度尚未同步"));
            holder.icon.setImageResource(R.drawable.icon_record_undone);
            holder.desc.setTextColor(holder.defaultDescColors);
        } else {
            holder.desc.setText("已同步");
            holder.icon.setImageResource(R.drawable.icon_record_done);
            holder.desc.setTextColor(ContextCompat.getColor(context, R.color.gray18));
        }

        return view;
    }

    class ProductViewHolder {
        public TextView  productName;

        public TextView  desc;

        public ColorStateList defaultDescColors;

        public ImageView icon;
    }
}
