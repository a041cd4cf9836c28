/*
 * Fills the cells of an emoji grid from EmojModle items. Each cell shows either the delete icon or
 * an emoji drawable loaded by icon name from the emoji directory. Cell views are reused through
 * convertView.
 */
package com.dramevel.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.util.EmojResources;
import com.dramevel.chat.modle.EmojModle;

import java.util.List;

public class EmojiAdapter extends ArrayAdapter<EmojModle> {

    private float emojiSize;
    private float emojiPadding;
    private Context context;

    public EmojiAdapter(Context context, int resource, List<EmojModle> objects, float emojiSize, float emojiPadding) {
        super(context, resource, objects);
        this.context = context;
        this.emojiSize = emojiSize;
        this.emojiPadding = emojiPadding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell layout is inflated only when no recycled view is supplied.
            convertView = View.inflate(getContext(), AppResources.LayoutRes.layout_imemoj_grid_item, null);
        }

        ImageView emoj_icon = (ImageView) convertView.findViewById(AppResources.IdRes.iv_expression);

        EmojModle emojeModle = getItem(position);

        // The delete entry is checked first. Its background is cleared so that an emoji from a
        // recycled cell does not show behind the delete icon.
        if (ChatConstants.DELETE_EMOJI.equals(emojeModle.getEmojiText())) {
            emoj_icon.setBackground(null);
            emoj_icon.setImageResource(AppResources.ResourceIds.emoj_delete);
        } else if (emojeModle.getEmojIconName() != null && !"".endsWith(emojeModle.getEmojIconName())) {
            emoj_icon.setImageDrawable(null);
            // The image is cleared so that only the emoji background shows. The path is the emoji
            // directory, a slash, then the icon name.
            emoj_icon.setBackground(EmojResources.getEmojDrawable(context, ChatConstants.EMOJI_DIR + "/" + emojeModle.getEmojIconName()));
        }
        return convertView;
    }
}
