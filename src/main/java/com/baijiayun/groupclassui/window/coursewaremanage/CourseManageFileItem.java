/*
 * Builds one row of the courseware list, showing a file's icon, name, path or size, and upload or
 * transcode state, with buttons for play, delete, reload and plain upload. A row is filled by one
 * of two initDocModel overloads: one for a document already on the server, one for a file being
 * uploaded from the device. Both first pick the local or related layout through initUploadSrc,
 * then let setFileState, setIsAnim and the error check adjust visibility on top of that baseline.
 * Clicks go to the IOnItemClickListener, and the stored errorModel supplies the fid and the error
 * text.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.BaseAutoArrangePopupWindow;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The only public constructor takes just a Context, so rows are built in code; Android's XML
 * inflation needs a public (Context, AttributeSet) constructor, which this class does not have.
 */
public class CourseManageFileItem extends RelativeLayout {
    /**
     * Values for setFileState; an upload model passes them as nowState, and any other value leaves
     * the state text unchanged.
     */
    public static final int FILE_STATE_UPLOAD_SUCCESS = 0;
    public static final int FILE_STATE_UPLOADING = 1;
    public static final int FILE_STATE_TRANSLATING = 2;
    public static final int FILE_STATE_TRANSLATE_FAILED = -1;
    private Context mContext;
    private ImageView ivIcon;
    private ImageView ivUploadByNormal;
    private ImageView ivReload;
    private ImageView ivDelete;
    private ImageView ivPlay;
    private LinearLayout llFileDesContainer;
    private TextView tvName;
    private TextView tvPath;
    private TextView tvState;
    private TextView tvType;
    private TextView tvFailedDes;
    private TextView tvSize;

    /**
     * Set by initUploadSrc; it decides whether initDocModel shows the path and size or the upload
     * state.
     */
    private boolean isUploadFromLocal;
    /**
     * Read by setFileType to choose the animated or static PPT icon, and by setFileState to show
     * the plain-upload button on failure.
     */
    private boolean isAnim;
    /**
     * Written only inside checkErrorType, so its value depends on the last error code that was
     * checked.
     */
    private boolean canReUpload = false;

    private ErrorDesPopupWindow errorDesPopupWindow;

    /**
     * Source of the fid passed on delete and reload, and of the code shown in the error popup; it
     * stays null for server documents.
     */
    private LPDocTranslateProgressModel errorModel;

    private IOnItemClickListener onItemClickListener;

    private CourseManageFileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CourseManageFileItem(Context context) {
        this(context, null, 0);
    }

    /**
     * Inflates the row layout with this view as parent, caches the child views, and wires the
     * click handlers, each of which reads the listener at click time.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.course_manage_file_item, this, true);
        ivIcon = view.findViewById(R.id.course_file_item_icon);
        ivUploadByNormal = view.findViewById(R.id.course_file_item_upload_by_normal);
        ivReload = view.findViewById(R.id.course_file_item_re_upload);
        ivDelete = view.findViewById(R.id.course_file_item_delete);
        ivPlay = view.findViewById(R.id.course_file_item_play);
        llFileDesContainer = view.findViewById(R.id.course_file_item_des_container);
        tvName = view.findViewById(R.id.course_file_item_name);
        tvPath = view.findViewById(R.id.course_file_item_relate_path);
        tvState = view.findViewById(R.id.course_file_item_state);
        tvType = view.findViewById(R.id.course_file_item_type);
        tvFailedDes = view.findViewById(R.id.course_file_item_fail_dir);
        tvSize = view.findViewById(R.id.course_file_item_size);

        ivPlay.setOnClickListener(view1 -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPlay();
            }
        });

        // The dialog opens only when a listener is set; a row with no error model sends an empty
        // fid.
        ivDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                showDeleteConfirmDialog(errorModel == null ? "" : errorModel.fid);
            }
        });

        // The popup is created on the first tap and reused afterwards, and its text is refreshed
        // from the current error code before each show.
        tvFailedDes.setOnClickListener(v -> {
            if (errorModel == null) {
                return;
            }

            if (errorDesPopupWindow == null) {
                errorDesPopupWindow = new ErrorDesPopupWindow(context);
            }

            String errorMsg = checkErrorType(errorModel.errorType);
            errorDesPopupWindow.updateErrorMsg(errorMsg);
            errorDesPopupWindow.show(tvFailedDes);
        });

        ivUploadByNormal.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUploadByNormal();
            }
        });

        // Reload needs both a listener and an error model, because the fid comes only from the
        // model.
        ivReload.setOnClickListener(v -> {
            if (onItemClickListener != null && errorModel != null) {
                onItemClickListener.onReUpload(errorModel.fid);
            }
        });
    }

    /**
     * Fills the row for a document that already exists in the list.
     */
    public void initDocModel(LPDocListViewModel.DocModel docModel) {
        // A bindSource of 0 counts as a local upload; any other value uses the related layout,
        // with path and size.
        initUploadSrc(docModel.bindSource == 0);
        setFileName(docModel.name);
        // setIsAnim must run before setFileType, since the PPT icon choice reads isAnim.
        setIsAnim(!TextUtils.isEmpty(docModel.pptUrl));
        setFileType(docModel.ext);
        if (!isUploadFromLocal) {
            setFinderPath(docModel.finderPath);
            setFileSize(docModel.size);
        } else {
            //上传成功
            setFileState(FILE_STATE_UPLOAD_SUCCESS);
        }
    }

    /**
     * Fills the row for an upload in progress or one that failed, using only the local path and
     * the stored state.
     */
    public void initDocModel(CourseManageWindow.UploadDocModel uploadDocModel) {
        setIsAnim(uploadDocModel.isAnim);
        //本地文件处理
        try {
            // The name and extension come from the last path segment; for example,
            // "/x/lesson.pptx" gives the name "lesson" and the type ".pptx".
            String[] pathSplitTemp = uploadDocModel.path.split("/");
            String fileName = pathSplitTemp[pathSplitTemp.length - 1];
            String[] fileSplitTemp = fileName.split("\\.");
            if (fileSplitTemp.length > 0) {
                String fileType = "." + fileSplitTemp[fileSplitTemp.length - 1];
                // For a name with no dot, such as "notes", the type becomes ".notes", which is
                // longer than the name, so substring throws and the catch shows the unknown-file
                // text.
                fileName = fileName.substring(0, fileName.length() - fileType.length());
                setFileName(fileName);
                setFileType(fileType);
            }
        } catch (Exception e) {
            setFileName("未知文件");
            setFileType("");
        }


        // This runs after the type is set, so the layout switch does not undo the icon, and
        // setFileState then overrides the baseline button visibility.
        initUploadSrc(true);
        setFileState(uploadDocModel.nowState);
        errorModel = uploadDocModel.errorModel;
        // When an error model exists, both retry buttons follow canReUpload alone, replacing the
        // isAnim check that setFileState used for the plain-upload button.
        if (errorModel != null) {
            checkErrorType(errorModel.errorType);
            ivReload.setVisibility(canReUpload ? VISIBLE : GONE);
            ivUploadByNormal.setVisibility(canReUpload ? VISIBLE : GONE);
        }
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFileName(String fileName) {
        setTextView(tvName, fileName);
    }

    //相对路径
    public void setFinderPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            tvPath.setVisibility(VISIBLE);
            setTextView(tvPath, path);
        } else {
            tvPath.setVisibility(GONE);
        }
    }

    /**
     * Treats size as bytes and shows two decimals rounded half up: 1536 gives 1.50K, and 3145728
     * gives 3072K, which is at least 1024, so it shows 3.00M.
     */
    public void setFileSize(int size) {
        float fickSize = size / 1024f;
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        if (fickSize < 1024) {
            setTextView(tvSize, df.format(fickSize) + "K");
        } else {
            fickSize = fickSize / 1024f;
            setTextView(tvSize, df.format(fickSize) + "M");
        }

    }

    /**
     * Shows play only on success, delete on success or failure, and reload, failure text and
     * tvState's disabled look only on failure.
     */
    public void setFileState(int state) {
        tvType.setVisibility(GONE);
        ivPlay.setVisibility(state == FILE_STATE_UPLOAD_SUCCESS ? VISIBLE : GONE);
        ivDelete.setVisibility((state == FILE_STATE_UPLOAD_SUCCESS || state == FILE_STATE_TRANSLATE_FAILED) ? VISIBLE : GONE);
        ivReload.setVisibility(state == FILE_STATE_TRANSLATE_FAILED ? VISIBLE : GONE);
        tvFailedDes.setVisibility(state == FILE_STATE_TRANSLATE_FAILED ? VISIBLE : GONE);
        // The plain-upload button also requires the animated flag, so a failed static file shows
        // only reload and delete.
        ivUploadByNormal.setVisibility(state == FILE_STATE_TRANSLATE_FAILED && isAnim ? VISIBLE : GONE);
        tvState.setEnabled(state != FILE_STATE_TRANSLATE_FAILED);
        switch (state) {
            case FILE_STATE_UPLOAD_SUCCESS:
                setTextView(tvState, "已添加");
                break;
            case FILE_STATE_UPLOADING:
                setTextView(tvState, "上传中…");
                break;
            case FILE_STATE_TRANSLATING:
                setTextView(tvState, "转码中…");
                break;
            case FILE_STATE_TRANSLATE_FAILED:
                setTextView(tvState, "转码失败！");
                break;
        }
    }

    /**
     * Matches the extension exactly, including case and the leading dot, so ".PPT" or "pptx" gets
     * the error icon.
     */
    public void setFileType(String type) {
        if (!TextUtils.isEmpty(type) && type.contains(".")) {
            switch (type) {
                case ".ppt":
                case ".pptx": {
                    if (isAnim) {
                        setIcon(R.drawable.course_ware_type_ppt_anim);
                    } else {
                        setIcon(R.drawable.course_ware_type_ppt_static);
                    }
                }
                break;
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".webp":
                case ".bmp":
                    setIcon(R.drawable.course_ware_type_img);
                    break;
                case ".doc":
                case ".docx":
                    setIcon(R.drawable.course_ware_type_doc);
                    break;
                case ".pdf":
                    setIcon(R.drawable.course_ware_type_pdf);
                    break;
                case ".txt":
                    setIcon(R.drawable.course_ware_type_txt);
                    break;
                case ".zip":
                case ".bjon":
                    setIcon(R.drawable.course_ware_type_zip);
                    break;
                case ".xls":
                    setIcon(R.drawable.course_ware_type_xls);
                    break;
                default:
                    setIcon(R.drawable.course_ware_type_error);
                    break;
            }
        } else {
            setIcon(R.drawable.course_ware_type_error);
        }
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    /**
     * The animated icon set here is a default that a later setFileType call may replace; the type
     * label is updated even when the flag is false.
     */
    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivIcon.setImageResource(R.drawable.course_ware_type_ppt_anim);
        }
        tvType.setText(isAnim ? "动效文件" : "普通文件");
    }

    /**
     * Skips the update when the view is null.
     */
    private void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Sets the baseline for the two layouts: local rows show state, delete, error and retry
     * controls, while related rows show path, type, size and play.
     */
    private void initUploadSrc(boolean isUploadFromLocal) {
        this.isUploadFromLocal = isUploadFromLocal;
        tvPath.setVisibility(isUploadFromLocal ? GONE : VISIBLE);

        //update desContainer
        ViewGroup.LayoutParams layoutParams = llFileDesContainer.getLayoutParams();
        // The description container width comes from one of two dimension resources, read in
        // pixels and cast to an int.
        layoutParams.width = (int) mContext.getResources().getDimension(this.isUploadFromLocal ?
                R.dimen.bjysc_course_file_item_des_container_width_local :
                R.dimen.bjysc_course_file_item_des_container_width_relate
        );
        llFileDesContainer.setLayoutParams(layoutParams);
        tvType.setVisibility(isUploadFromLocal ? GONE : VISIBLE);
        tvState.setVisibility(isUploadFromLocal ? VISIBLE : GONE);

        ivDelete.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivPlay.setVisibility(isUploadFromLocal ? GONE : VISIBLE);

        tvFailedDes.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivReload.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivUploadByNormal.setVisibility(isUploadFromLocal ? VISIBLE : GONE);

        tvSize.setVisibility(isUploadFromLocal ? GONE : VISIBLE);
    }

    /**
     * 将转码错误码转换为提示文字；除 10011、10012 外均允许重新上传
     */
    private String checkErrorType(int errorType) {
        // Maps a transcode error code to the message shown in the popup; initDocModel calls it
        // only for the flag and ignores the text.
        switch (errorType) {
            case 10001:
                canReUpload = true;
                return "下载文件失败";
            case 10002:
                canReUpload = true;
                return "office转PDF失败";
            case 10003:
                canReUpload = true;
                return "pdf转png失败";
            case 10004:
                canReUpload = true;
                return "上传静态文件失败";
            case 10005:
                canReUpload = true;
                return "动画转html失败";
            case 10006:
                canReUpload = true;
                return "打包动画文件失败";
            case 10007:
                canReUpload = true;
                return "压缩动画文件失败";
            case 10008:
                canReUpload = true;
                return "上传动画压缩文件失败";
            case 10009:
                canReUpload = true;
                return "上传动画html失败";
            case 10010:
                canReUpload = true;
                return "转码失败";
            case 10011:
                return "文件被加密，请上传非加密文件";
            case 10012:
                return "请删除隐藏页或另存为pptx格式文件";
            default:
                canReUpload = true;
                return "未知错误";
        }
    }

    /**
     * Sends the delete only after the user confirms; cancel just closes the dialog.
     */
    private void showDeleteConfirmDialog(String fid) {
        new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Red)
                .setMainDisplayText("是否删除课件？")
                .setPositive("确认删除", ((dialog, which) -> {
                    onItemClickListener.onDelete(fid);
                    dialog.dismiss();
                }))
                .setNegative("取消", ((dialog, which) -> {
                    dialog.dismiss();
                })).show();
    }

    /**
     * Callbacks for the row's buttons; delete and reload carry the file id from the error model.
     */
    public interface IOnItemClickListener {
        void onPlay();

        void onDelete(String fid);

        void onUploadByNormal();

        void onReUpload(String fid);
    }

    /**
     * Popup that shows the transcode error text next to the failure label.
     */
    static class ErrorDesPopupWindow extends BaseAutoArrangePopupWindow {
        TextView tvErrorMsg;

        public ErrorDesPopupWindow(Context context) {
            super(context);
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = LayoutInflater.from(context).inflate(R.layout.file_translate_error_des_pop_window, container);
            tvErrorMsg = view.findViewById(R.id.file_translate_error_msg);
            View containerView = view.findViewById(R.id.file_translate_error_container);
            // The background uses the theme's brand container color with 4dp rounded corners.
            containerView.setBackground(
                    new DrawableBuilder()
                            .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_brand_container_color))
                            .cornerRadius(DisplayUtils.dip2px(context, 4))
                            .build()
            );
            // Uses direction mode 1, the same value that show passes when it anchors the popup.
            setDirectionMode(1);
            createView(container, false);
            setFocusable(true);
        }

        @Override
        protected void initViewDataHashMap() {

        }

        /**
         * Clears the shared limit view with null before showing the popup at the anchor.
         */
        @Override
        public void show(View anchor) {
            BaseAutoArrangePopupWindow.initLimitView(null);
            showWithViewOfDirection(anchor, 1);
        }

        public void updateErrorMsg(String content) {
            tvErrorMsg.setText(content);
        }
    }
}
