/*
 * Blocks sit in allLayout in display order: text blocks are EditTexts, and media blocks are
 * FrameLayouts tagged with their entity. Media inserted through the single-argument methods goes
 * after the last focused text block, gets a new empty text block below it, and starts as pending.
 * setState keeps a status label and the pending and failed sets, keyed by address, in step. The
 * caller then calls updateImageState with the local path to end the upload. Every change of text
 * or blocks ends in changed().
 */
package com.ixleria.xrichtext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 富文本编辑：文字块之间插入图片与录音；本地插入的图片/录音在上传结果回来前算作待上传，失败时点击重试
 */
public class RichTextEditor extends RichTextLayout {

    public interface OnRtImageActionListener {
        void onRtImageDelete(String imagePath);

        void onRtImageClick(String imagePath);

        void onRtImgUploadClick(String path);
    }

    public interface OnRtAudioActionListener {
        void onRtAudioClick(AudioEntity audioEntity, View audioView, boolean isPreWidgetIsEditText);

        void onRtAudioDelete(String audioFilePath);

        void onRtAudioUploadClick(AudioEntity audioEntity);
    }

    public interface OnContentChangeListener {
        void onContentChanged();
    }

    /** One block of the content: text, or one image, audio or file. */
    public static class EditData {
        public String inputStr;
        public ImageEntity imgEntity;
        public AudioEntity audioEntity;
        public FileEntity fileEntity;
    }

    private OnRtImageActionListener onRtImageActionListener;
    private OnRtAudioActionListener onRtAudioActionListener;
    private OnContentChangeListener onContentChangeListener;
    private EditText lastFocusEdit;
    /**
     * Addresses whose upload has started but not ended; hasPendingUpload reads it.
     */
    private final Set<String> pending = new HashSet<>();
    /**
     * Addresses whose last upload failed; a click on such a block retries instead of opening it.
     */
    private final Set<String> failed = new HashSet<>();

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with one empty text block, so the first media insert has a target; no listener is
        // set yet at this point.
        insertText(0, "");
    }

    public void setOnRtImageActionListener(OnRtImageActionListener listener) {
        onRtImageActionListener = listener;
    }

    public void setOnRtAudioActionListener(OnRtAudioActionListener listener) {
        onRtAudioActionListener = listener;
    }

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        onContentChangeListener = listener;
    }

    private void changed() {
        if (onContentChangeListener != null) {
            onContentChangeListener.onContentChanged();
        }
    }

    public EditText getLastFocusEdit() {
        // Searches again when nothing is remembered or the remembered field is no longer attached
        // to a parent.
        if (lastFocusEdit == null || lastFocusEdit.getParent() == null) {
            lastFocusEdit = null;
            // Scans from the bottom, so the lowest text block wins; returns null when the layout
            // holds no text block.
            for (int i = allLayout.getChildCount() - 1; i >= 0 && lastFocusEdit == null; i--) {
                if (allLayout.getChildAt(i) instanceof EditText) {
                    lastFocusEdit = (EditText) allLayout.getChildAt(i);
                }
            }
        }
        return lastFocusEdit;
    }

    public void insertText(int index, String text) {
        final EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setText(text);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in any text block notifies the content listener.
                changed();
            }
        });
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus updates the target; losing focus keeps it, so inserts go
                // after the field the user last used.
                if (hasFocus) {
                    lastFocusEdit = edit;
                }
            }
        });
        allLayout.addView(edit, index);
        // A new text block becomes the insert target even before it gets focus.
        lastFocusEdit = edit;
        changed();
    }

    /** After the focused text block, followed by a new text block; uploads from here are pending. */
    public void insertImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decodes only the image header to fill outWidth and outHeight without loading pixels.
        BitmapFactory.decodeFile(path, bounds);
        // With no text block, indexOfChild(null) gives -1 and the image goes to index 0.
        int index = allLayout.indexOfChild(getLastFocusEdit()) + 1;
        // Marked pending before the block is built, so addMediaBlock shows the uploading label.
        pending.add(path);
        insertImage(index, new ImageEntity(path, bounds.outWidth, bounds.outHeight));
        // The empty text block below the image lets typing continue under it.
        insertText(index + 1, "");
    }

    public void insertImage(int index, final ImageEntity image) {
        // A one-element array lets the click listener reach the block that this same call creates.
        final FrameLayout[] item = new FrameLayout[1];
        item[0] = newImageView(image, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtImageActionListener == null) {
                    return;
                }
                // After a failed upload a click retries: the block goes back to uploading and the
                // listener is asked to upload again. Otherwise the click opens the image.
                if (failed.contains(image.getUrl())) {
                    setState(item[0], image.getUrl(), true, false);
                    onRtImageActionListener.onRtImgUploadClick(image.getUrl());
                } else {
                    onRtImageActionListener.onRtImageClick(image.getUrl());
                }
            }
        });
        addMediaBlock(index, item[0]);
    }

    public void insertAudio(AudioEntity audio) {
        int index = allLayout.indexOfChild(getLastFocusEdit()) + 1;
        // Marked pending before the block is built, as for images.
        pending.add(audio.getUrl());
        insertAudio(index, audio);
        insertText(index + 1, "");
    }

    public void insertAudio(int index, final AudioEntity audio) {
        final FrameLayout[] item = new FrameLayout[1];
        item[0] = newAudioView(audio, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtAudioActionListener == null) {
                    return;
                }
                if (failed.contains(audio.getUrl())) {
                    setState(item[0], audio.getUrl(), true, false);
                    onRtAudioActionListener.onRtAudioUploadClick(audio);
                } else {
                    // EditText extends TextView, so a text block above this one makes the flag
                    // true.
                    onRtAudioActionListener.onRtAudioClick(audio, item[0], isPreWidgetText(item[0]));
                }
            }
        });
        addMediaBlock(index, item[0]);
    }

    private void addMediaBlock(int index, final FrameLayout item) {
        TextView status = new TextView(getContext());
        // The tag is how setState finds this label again.
        status.setTag("status");
        status.setTextColor(Color.WHITE);
        status.setBackgroundColor(0x99000000);
        item.addView(status, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextSize(20);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBlock(item);
            }
        });
        item.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        allLayout.addView(item, index);
        // Image blocks are keyed by the image url and all other blocks by the audio url; this key
        // drives both sets.
        String url = item.getTag() instanceof ImageEntity ? ((ImageEntity) item.getTag()).getUrl() : ((AudioEntity) item.getTag()).getUrl();
        // Shows the uploading label only for addresses already pending, so blocks added through
        // the index overloads for existing content show no label.
        setState(item, url, pending.contains(url), false);
        changed();
    }

    private void removeBlock(View item) {
        // The listener receives the address the block holds at this moment, which is the upload
        // address if one has replaced the local path.
        allLayout.removeView(item);
        Object tag = item.getTag();
        if (tag instanceof ImageEntity) {
            // Dropping the address from both sets means a deleted upload no longer counts as
            // pending.
            pending.remove(((ImageEntity) tag).getUrl());
            failed.remove(((ImageEntity) tag).getUrl());
            if (onRtImageActionListener != null) {
                onRtImageActionListener.onRtImageDelete(((ImageEntity) tag).getUrl());
            }
        } else {
            pending.remove(((AudioEntity) tag).getUrl());
            failed.remove(((AudioEntity) tag).getUrl());
            if (onRtAudioActionListener != null) {
                onRtAudioActionListener.onRtAudioDelete(((AudioEntity) tag).getUrl());
            }
        }
        changed();
    }

    private void setState(View item, String url, boolean uploading, boolean fail) {
        TextView status = item.findViewWithTag("status");
        // Uploading wins over failure when both flags are true.
        status.setText(uploading ? "上传中…" : fail ? "上传失败，点击重试" : "");
        status.setVisibility(uploading || fail ? VISIBLE : GONE);
        // Keeps both sets in line with the label, e.g. (false, true) moves the address from
        // pending to failed.
        if (uploading) {
            pending.add(url);
        } else {
            pending.remove(url);
        }
        if (fail) {
            failed.add(url);
        } else {
            failed.remove(url);
        }
    }

    /** The upload of the image or audio at localPath ended; on success its address becomes remoteUrl. */
    public void updateImageState(String localPath, String remoteUrl, boolean success) {
        // Blocks match by their current address, so every block still holding localPath is
        // updated, and a block already switched to its upload address no longer matches.
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View item = allLayout.getChildAt(i);
            Object tag = item.getTag();
            if (tag instanceof ImageEntity && localPath.equals(((ImageEntity) tag).getUrl())) {
                // The state is set under the local path before the url is swapped, so the sets
                // drop that key.
                setState(item, localPath, false, !success);
                if (success) {
                    ((ImageEntity) tag).setUrl(remoteUrl);
                }
            } else if (tag instanceof AudioEntity && localPath.equals(((AudioEntity) tag).getUrl())) {
                setState(item, localPath, false, !success);
                if (success) {
                    ((AudioEntity) tag).setUrl(remoteUrl);
                }
            }
        }
        // Notifies even when no block matched.
        changed();
    }

    public boolean hasPendingUpload() {
        // Failed uploads are no longer pending, so they do not count here.
        return !pending.isEmpty();
    }

    public List<String> getAudioPaths() {
        return urlsOf(AudioEntity.class);
    }

    public void clear() {
        // Leaves no text block and does not call changed(); getLastFocusEdit returns null until
        // insertText runs again.
        allLayout.removeAllViews();
        pending.clear();
        failed.clear();
        lastFocusEdit = null;
    }

    /**
     * One entry per block in display order; a block with an unknown tag yields an entry whose
     * fields are all null.
     */
    public List<EditData> getEditDataList() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View item = allLayout.getChildAt(i);
            EditData data = new EditData();
            if (item instanceof EditText) {
                data.inputStr = ((EditText) item).getText().toString();
            } else if (item.getTag() instanceof ImageEntity) {
                data.imgEntity = (ImageEntity) item.getTag();
            } else if (item.getTag() instanceof AudioEntity) {
                data.audioEntity = (AudioEntity) item.getTag();
            } else if (item.getTag() instanceof FileEntity) {
                data.fileEntity = (FileEntity) item.getTag();
            }
            list.add(data);
        }
        return list;
    }
}
