/*
 * Shows a list of teaching files in a TeachMaterialsView and passes taps on them to a host
 * callback. The host replaces the whole list through listFiles, or changes single entries through
 * addFiles, addFile and delFile, and every entry is a TeachMaterialsBean with size 0. initData
 * also builds a confirm dialog warning about traffic charges when caching off WiFi.
 */
package com.dramevel.koo_main.fragment.sale.files;

import com.dramevel.koo_common.confirm.ConfirmDialog;
import com.dramevel.koo_common.confirm.ConfirmDialogBuilder;
import com.dramevel.koo_common.teachmaterials.ItemClickListener;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsBean;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsView;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilesFragment extends BaseFragment{
    private TeachMaterialsView teachMaterialsView;
    private boolean isAllow4GDownLoad = false; //4G网络是否允许下载
    private ConfirmDialog confirmDialog;

    /**
     * Must be set before the user taps an item, because the click handler calls it without a null
     * check.
     */
    public void setOnFilesFragment(OnFilesFragment onFilesFragment){
        this.onFilesFragment = onFilesFragment;
    }
    public static FilesFragment create(){
        return new FilesFragment();
    }

    @Override
    protected void initView() {
        teachMaterialsView = (TeachMaterialsView)bindViewId(R.id.teachMaterialsView);
    }

    @Override
    protected void initData() {
        confirmDialog = new ConfirmDialogBuilder().setContext(getContext())
                .setContent("正在使用非WiFi网络缓存，将产生流量费用，是否继续？")
                .setTitle("流量使用提醒")
                .setLeftText("取消")
                .setRightText("继续缓存")
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_files;
    }

    @Override
    protected void initEvent() {
        // Each tap forwards the bean's url, name, id, type, size and extension to onFilesFragment.
        teachMaterialsView.setMaterialsItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(TeachMaterialsBean ceilBean) {
                onFilesFragment.onfileItemClick(ceilBean.getFileUrl(),ceilBean.getFileName(),ceilBean.getFileId(),
                        ceilBean.getFileType(),ceilBean.getFileSize(),ceilBean.getFileExt());
            }
        });
    }

    /**
     * Builds all the beans first, then clears the view and adds them in one batch, so the old list
     * is replaced by these files.
     */
    public void listFiles(List<Map<String,String>> files){
        List<TeachMaterialsBean> teachMaterialsBeans = new ArrayList<>();
        for(int i=0;i<files.size();i++){
            TeachMaterialsBean teachMaterialsBean = new TeachMaterialsBean();
            // String.valueOf turns a missing key into the text "null" instead of a null field.
            String fileName = String.valueOf(files.get(i).get("fileName"));
            String fileUrl = String.valueOf(files.get(i).get("fileUrl"));
            String fileId = String.valueOf(files.get(i).get("fileId"));
            String fileType = String.valueOf(files.get(i).get("fileType"));
            teachMaterialsBean.setFileId(fileId);
            teachMaterialsBean.setFileName(fileName);
            teachMaterialsBean.setFileUrl(fileUrl);
            teachMaterialsBean.setFileType(fileType);
            // The maps supply no size, so every entry gets 0.
            teachMaterialsBean.setFileSize(0);
            teachMaterialsBeans.add(teachMaterialsBean);
        }
        teachMaterialsView.clearMaterials();
        teachMaterialsView.addMaterials(teachMaterialsBeans);
    }

    /**
     * Appends one file through the batch addMaterials call; addFile below does the same through
     * addMaterial.
     */
    public void addFiles(String fileName,String fileUrl,String fileId,String fileType){
        List<TeachMaterialsBean> teachMaterialsBeans = new ArrayList<>();
            TeachMaterialsBean teachMaterialsBean = new TeachMaterialsBean();
            teachMaterialsBean.setFileId(fileId);
            teachMaterialsBean.setFileName(fileName);
            teachMaterialsBean.setFileUrl(fileUrl);
            teachMaterialsBean.setFileType(fileType);
            teachMaterialsBean.setFileSize(0);
            teachMaterialsBeans.add(teachMaterialsBean);
        teachMaterialsView.addMaterials(teachMaterialsBeans);
    }

    public void addFile(String fileName,String fileUrl,String fileId,String fileType){
        TeachMaterialsBean teachMaterialsBean = new TeachMaterialsBean();
        teachMaterialsBean.setFileId(fileId);
        teachMaterialsBean.setFileName(fileName);
        teachMaterialsBean.setFileUrl(fileUrl);
        teachMaterialsBean.setFileType(fileType);
        teachMaterialsBean.setFileSize(0);
        teachMaterialsView.addMaterial(teachMaterialsBean);
    }

    /**
     * Entries are removed by name, not by id.
     */
    public void delFile(String fileName){
        teachMaterialsView.removeMaterial(fileName);
    }

    private OnFilesFragment onFilesFragment;
    /**
     * Host callback that receives the fields of the tapped entry.
     */
    public interface OnFilesFragment{
        void onfileItemClick(String fileUrl,String fileName,String fileId,String fileType,long fileSize,String fileExt);
    }
}
