/*
 * Maps a file name to a drawable id by its last extension, compared in lower case, falling back to
 * an unknown-file icon.
 */
package com.ixleria.android.im.session.file;

import com.ixleria.android.R;

import java.util.Locale;

/**
 * 按文件扩展名选文件图标
 */
public class FileIcons {

    public static int smallIcon(String fileName) {
        // Null names and names with no dot both end up with an empty extension, which gives the
        // unknown icon.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // Lower-casing with Locale.ROOT makes "Report.PDF" match "pdf" on any device locale.
        // "a.tar.gz" yields "gz", and "name." yields "", so both show the unknown icon.
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf":
                return R.drawable.im_message_file_pdf;
            case "txt":
                return R.drawable.download_icon_txt;
            case "xls":
            case "xlsx":
                return R.drawable.im_message_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.im_message_file_ppt;
            case "doc":
            case "docx":
                return R.drawable.im_message_file_word;
            case "bmp":
            case "gif":
            case "jpg":
            case "png":
                return R.drawable.im_message_file_picture;
            case "mp3":
            case "wma":
                return R.drawable.list_icon_audio;
            default:
                return R.drawable.nim_file_ic_session_unknow;
        }
    }
}
