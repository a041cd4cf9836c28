/*
 * The caller builds the content block by block through the add methods, each taking an explicit
 * index such as getLastIndex(). Clicks go to whichever listener is set at click time and are
 * dropped when none is set. File blocks carry a downloaded marker that starts from the flag passed
 * in; setFileDownloaded later turns it on by url.
 */
package com.ixleria.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.R;

import java.util.List;

/**
 * 只读富文本：显示文字、图片、录音与附件，点击交给监听者
 */
public class RichTextView extends RichTextLayout {

    public interface OnRtImageClickListener {
        void onRtImageClick(String imagePath);
    }

    public interface OnRtFileClickListener {
        void onRtFileClick(FileEntity fileEntity, View view);
    }

    public interface OnRtAudioActionListener {
        void onRtAudioClick(AudioEntity audioEntity, View audioView, boolean isPreWidgetText);
    }

    private OnRtImageClickListener onRtImageClickListener;
    private OnRtFileClickListener onRtFileClickListener;
    private OnRtAudioActionListener onRtAudioActionListener;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRtImageClickListener(OnRtImageClickListener listener) {
        onRtImageClickListener = listener;
    }

    public void setOnRtFileClickListener(OnRtFileClickListener listener) {
        onRtFileClickListener = listener;
    }

    public void setOnRtAudioActionListener(OnRtAudioActionListener listener) {
        onRtAudioActionListener = listener;
    }

    public void clearAllLayout() {
        // Listeners stay set, so content can be rebuilt at once.
        allLayout.removeAllViews();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        // Lets the reader select and copy the text.
        textView.setTextIsSelectable(true);
        textView.setText(text);
        allLayout.addView(textView, index);
    }

    public void addImageViewAtIndex(int index, final String imagePath) {
        // Dimensions are unknown here, so the entity gets 0 × 0; the click reports the path passed
        // in, not the entity's url.
        allLayout.addView(newImageView(new ImageEntity(imagePath, 0, 0), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtImageClickListener != null) {
                    onRtImageClickListener.onRtImageClick(imagePath);
                }
            }
        }), index);
    }

    public void addAudioViewAtIndex(int index, final AudioEntity audio) {
        // A one-element array lets the click listener reach the block that this same call creates.
        final View[] item = new View[1];
        item[0] = newAudioView(audio, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtAudioActionListener != null) {
                    // EditText is not used here, so a TextView above means a text block added by
                    // addTextViewAtIndex.
                    onRtAudioActionListener.onRtAudioClick(audio, item[0], isPreWidgetText(item[0]));
                }
            }
        });
        allLayout.addView(item[0], index);
    }

    public void addFileViewAtIndex(int index, final FileEntity file, boolean downloaded) {
        final View item = LayoutInflater.from(getContext()).inflate(R.layout.rich_text_file_item, allLayout, false);
        ((TextView) item.findViewById(R.id.tv_rt_file_name)).setText(file.getName());
        item.findViewById(R.id.iv_rt_file_downloaded).setVisibility(downloaded ? VISIBLE : GONE);
        // The tag lets getFilePaths and setFileDownloaded find this block.
        item.setTag(file);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtFileClickListener != null) {
                    onRtFileClickListener.onRtFileClick(file, item);
                }
            }
        });
        allLayout.addView(item, index);
    }

    public List<String> getFilePaths() {
        return urlsOf(FileEntity.class);
    }

    public void setFileDownloaded(String url) {
        // Marks every file block whose url equals the given one; this method only shows the marker
        // and never hides it.
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View item = allLayout.getChildAt(i);
            if (item.getTag() instanceof FileEntity && url.equals(((FileEntity) item.getTag()).getUrl())) {
                item.findViewById(R.id.iv_rt_file_downloaded).setVisibility(VISIBLE);
            }
        }
    }
}
