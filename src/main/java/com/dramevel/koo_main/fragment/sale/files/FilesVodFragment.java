/*
 * Shows the files of a recorded room in a TeachMaterialsView, fetched on demand, and passes taps
 * to a host callback. create stores the room id in the arguments, initView reads it and empties
 * the view, and updateView starts a FileReqHandler request while isReqData is still false. The
 * handler reports each file through onReqResult and then calls onSuccess or onError. Results from
 * onReqResult and onSuccess are posted to the activity's UI thread, and they are dropped when the
 * fragment has no activity. listFiles, addFiles, addFile and delFile let the host edit the list
 * directly.
 */
package com.dramevel.koo_main.fragment.sale.files;

import android.app.Activity;
import android.os.Bundle;

import com.dramevel.koo_common.confirm.ConfirmDialog;
import com.dramevel.koo_common.confirm.ConfirmDialogBuilder;
import com.dramevel.koo_common.teachmaterials.ItemClickListener;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsBean;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsView;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.fragment.BaseFragment;
import com.dramevel.koo_main.handler.FileReqHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilesVodFragment extends BaseFragment{
    private TeachMaterialsView teachMaterialsView;
    private boolean isAllow4GDownLoad = false; //4G网络是否允许下载
    private String roomId;
    /**
     * True after a request succeeds; onError sets it back to false so that updateView requests
     * again.
     */
    private boolean isReqData = false;
    private ConfirmDialog confirmDialog;

    public void setOnFilesFragment(OnFilesFragment onFilesFragment){
        this.onFilesFragment = onFilesFragment;
    }
    /**
     * The room id travels in the arguments, so initView can read it back, even after the fragment
     * is recreated.
     */
    public static FilesVodFragment create(String roomid){
        Bundle mBundle = new Bundle();
        mBundle.putString("roomid",roomid);
        FilesVodFragment filesFragment = new FilesVodFragment();
        filesFragment.setArguments(mBundle);
       return filesFragment;
    }

    @Override
    protected void initView() {
        // Requires the arguments set by create; a fragment built with the plain constructor has
        // none.
        roomId = getArguments().getString("roomid");
        teachMaterialsView = (TeachMaterialsView)bindViewId(R.id.teachMaterialsView);
        teachMaterialsView.clearMaterials();
        confirmDialog = new ConfirmDialogBuilder().setContext(getContext())
                .setContent("正在使用非WiFi网络缓存，将产生流量费用，是否继续？")
                .setTitle("流量使用提醒")
                .setLeftText("取消")
                .setRightText("继续缓存")
                .build();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_files;
    }

    private void reqData(){
        FileReqHandler.create().reqFileList(roomId, new FileReqHandler.OnFileReqHandler() {
            @Override
            public void onReqResult(final String fileUrl,final String fileName,final String fileID,final String fileExt,final long fileSize) {
                // Callbacks may arrive off the UI thread; with no activity the fragment is
                // detached and the result is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The extension from the handler is stored as the bean's file type, and
                        // the size is kept.
                        addFile(fileName,fileUrl,fileID,fileExt,fileSize);
                    }
                });
            }

            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the list as loaded and empties the view, discarding whatever is
                        // shown at that moment, including any entries that onReqResult has already
                        // added.
                        isReqData = true;
                        teachMaterialsView.clearMaterials();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // This is not posted to the UI thread; clearing the flag lets the next updateView
                // try again.
                isReqData = false;
            }
        });
    }

    @Override
    protected void initEvent() {
        teachMaterialsView.setMaterialsItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(TeachMaterialsBean ceilBean) {
                // setOnFilesFragment must be called before any tap; the fields come from the
                // tapped bean.
                onFilesFragment.onfileItemClick(ceilBean.getFileUrl(),ceilBean.getFileName(),ceilBean.getFileId(),
                        ceilBean.getFileType(),ceilBean.getFileSize(),ceilBean.getFileExt());
            }
        });
    }

    public void listFiles(List<Map<String,String>> files){
        // Clears first and adds the new batch after, so the list is replaced; unlike in addFiles,
        // these beans get no size.
        teachMaterialsView.clearMaterials();
        List<TeachMaterialsBean> teachMaterialsBeans = new ArrayList<>();
        for(int i=0;i<files.size();i++){
            TeachMaterialsBean teachMaterialsBean = new TeachMaterialsBean();
            // Missing keys become the text "null" through String.valueOf.
            String fileName = String.valueOf(files.get(i).get("fileName"));
            String fileUrl = String.valueOf(files.get(i).get("fileUrl"));
            String fileId = String.valueOf(files.get(i).get("fileId"));
            String fileType = String.valueOf(files.get(i).get("fileType"));
            teachMaterialsBean.setFileId(fileId);
            teachMaterialsBean.setFileName(fileName);
            teachMaterialsBean.setFileUrl(fileUrl);
            teachMaterialsBean.setFileType(fileType);
            teachMaterialsBeans.add(teachMaterialsBean);
        }
        teachMaterialsView.addMaterials(teachMaterialsBeans);
    }

    /**
     * Appends one file with its size through the batch addMaterials call.
     */
    public void addFiles(String fileName,String fileUrl,String fileId,String fileType,long size){
        List<TeachMaterialsBean> teachMaterialsBeans = new ArrayList<>();
            TeachMaterialsBean teachMaterialsBean = new TeachMaterialsBean();
            teachMaterialsBean.setFileId(fileId);
            teachMaterialsBean.setFileName(fileName);
            teachMaterialsBean.setFileUrl(fileUrl);
            teachMaterialsBean.setFileType(fileType);
            teachMaterialsBean.setFileSize(size);
            teachMaterialsBeans.add(teachMaterialsBean);
        teachMaterialsView.addMaterials(teachMaterialsBeans);
    }

    /**
     * Adds a single file with its size; reqData uses it for each result.
     */
    public void addFile(String fileName,String fileUrl,String fileId,String fileType,long size){
        TeachMaterialsBean teachMaterialsBean = new TeachMaterialsBean();
        teachMaterialsBean.setFileId(fileId);
        teachMaterialsBean.setFileName(fileName);
        teachMaterialsBean.setFileUrl(fileUrl);
        teachMaterialsBean.setFileType(fileType);
        teachMaterialsBean.setFileSize(size);
        teachMaterialsView.addMaterial(teachMaterialsBean);
    }

    /**
     * Entries are matched by name, not by id.
     */
    public void delFile(String fileName){
        teachMaterialsView.removeMaterial(fileName);
    }

    private OnFilesFragment onFilesFragment;
    public interface OnFilesFragment{
        void onfileItemClick(String fileUrl,String fileName,String fileId,String fileType,long fileSize,String fileExt);
    }

    public void updateView(){
        // Only the flag guards this call, and the flag turns true when onSuccess runs on the UI
        // thread.
        if(!isReqData){
            reqData();
        }
    }
}
