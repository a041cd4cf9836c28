/*
 * The scroll view's single child, allLayout, holds every block; subclasses insert into it, and the
 * lookups here walk its children by tag. newImageView and newAudioView build the media block views
 * that both the editor and the read-only view use. urlsOf returns the current address of each
 * block of one entity type in display order; getImagePaths and the subclasses' path getters use
 * it.
 */
package com.ixleria.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixleria.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本的公共部分：纵向排列的文字、图片、录音、附件块；每个块的 tag 是它的实体
 */
abstract class RichTextLayout extends ScrollView {
    protected final LinearLayout allLayout;

    RichTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The child count, which is the index that appends a block at the end.
     */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public List<String> getImagePaths() {
        return urlsOf(ImageEntity.class);
    }

    protected List<String> urlsOf(Class<?> type) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            Object tag = allLayout.getChildAt(i).getTag();
            // Only tags that are instances of the requested type are kept; untagged text blocks
            // never match.
            if (type.isInstance(tag)) {
                // The address is read through the tag's concrete class.
                urls.add(tag instanceof ImageEntity ? ((ImageEntity) tag).getUrl()
                        : tag instanceof AudioEntity ? ((AudioEntity) tag).getUrl() : ((FileEntity) tag).getUrl());
            }
        }
        return urls;
    }

    /** True when the block before this one is a text block. */
    protected boolean isPreWidgetText(View item) {
        int index = allLayout.indexOfChild(item);
        // EditText counts as a text block because it extends TextView; index 0, or -1 for a view
        // not in the layout, gives false.
        return index > 0 && allLayout.getChildAt(index - 1) instanceof TextView;
    }

    protected FrameLayout newImageView(final ImageEntity image, final OnClickListener onClick) {
        FrameLayout item = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        // Keeps the aspect ratio and aligns the image to the top-left of its bounds.
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // Glide loads the address asynchronously, whether it is a local path or a remote url.
        Glide.with(getContext()).load(image.getUrl()).into(imageView);
        imageView.setOnClickListener(onClick);
        item.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setTag(image);
        return item;
    }

    protected FrameLayout newAudioView(AudioEntity audio, final OnClickListener onPlay) {
        // Inflated against allLayout without attaching it, so the block gets that parent's layout
        // params and the caller adds it at its index.
        FrameLayout item = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.rich_text_audio_item, allLayout, false);
        long seconds = audio.getDuration() / 1000;
        ((TextView) item.findViewById(R.id.tv_audio_duration)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        item.findViewById(R.id.iv_audio_play).setOnClickListener(onPlay);
        item.setTag(audio);
        return item;
    }
}
