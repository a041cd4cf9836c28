/*
 * Builds a horizontal row of 80dp square thumbnails from a PhotoInfo list passed in the fragment
 * arguments, and reports taps to a listener that must be set before the first tap. Entries without
 * a file path show a drawable resource and are always treated as single clicks. In multi-select
 * mode, file entries toggle their own chosen flag instead, capped by the limit argument.
 */
package com.ixleria.android.im.uikit.common.media.picker.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixleria.android.im.uikit.common.media.picker.model.PhotoInfo;

import java.util.List;

/**
 * 横排的图片选择条：点相机格子拍照，点图片勾选（多选时最多 muti_select_size_limit 张）
 */
public class PickerImageFragment extends Fragment {

    public interface OnPhotoSelectClickListener {
        void onPhotoSelectClick(PhotoInfo info);

        void onPhotoSingleClick(List<PhotoInfo> list, int position);
    }

    private OnPhotoSelectClickListener listener;

    public void setOnPhotoSelectClickListener(OnPhotoSelectClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must hold the photo list, the multi-select flag and the limit; a missing list
        // throws when the row is built.
        final List<PhotoInfo> photos = (List<PhotoInfo>) getArguments().getSerializable("photo_list");
        final boolean multi = getArguments().getBoolean("muti_select_mode");
        final int limit = getArguments().getInt("muti_select_size_limit");
        LinearLayout row = new LinearLayout(inflater.getContext());
        // 80dp converted to pixels; at density 2.0 each cell is 160px square.
        int size = (int) (80 * inflater.getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < photos.size(); i++) {
            final PhotoInfo info = photos.get(i);
            final int position = i;
            final ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null path marks a resource-only cell, drawn from getImageId instead of a file.
            if (info.getAbsolutePath() == null) {
                image.setImageResource(info.getImageId());
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of each dimension, so a 4000x3000 photo becomes a 500x375
                // bitmap.
                options.inSampleSize = 8;
                image.setImageBitmap(BitmapFactory.decodeFile(info.getAbsolutePath(), options));
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resource cells, and every tap outside multi-select mode, go to
                    // onPhotoSingleClick with the full list and this index.
                    if (info.getAbsolutePath() == null || !multi) {
                        listener.onPhotoSingleClick(photos, position);
                        return;
                    }
                    // Unchecking is always allowed; checking a new photo is refused once the
                    // chosen count has reached the limit, so with limit 9 a tenth tap does
                    // nothing.
                    if (!info.isChoose() && countChosen(photos) >= limit) {
                        return;
                    }
                    info.setChoose(!info.isChoose());
                    // Half transparency marks a chosen thumbnail.
                    image.setAlpha(info.isChoose() ? 0.5f : 1f);
                    listener.onPhotoSelectClick(info);
                }
            });
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }

    /**
     * Linear scan over the whole list, run on every multi-select tap.
     */
    private static int countChosen(List<PhotoInfo> photos) {
        int n = 0;
        for (PhotoInfo p : photos) {
            if (p.isChoose()) {
                n++;
            }
        }
        return n;
    }
}
