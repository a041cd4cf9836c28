/*
 * Shows a list of file entries in a materials view and passes the fields of a tapped entry to a
 * listener the host supplies. The host fills the view with listFiles, which replaces what is
 * shown, or with addFiles and addFile, which append one entry each. It removes entries by name
 * with delFile. All three adders give each entry a size of 0. These methods act on the view bound
 * in initView, so they can only be used once that has run.
 */
package com.dramevel.koo_main.fragment.files;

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

public class FilesFragment extends BaseFragment {
    private TeachMaterialsView teachMaterialsView;
    private boolean isAllow4GDownLoad = false;

    private ConfirmDialog confirmDialog;

    /**
     * Set by the host through setOnFilesFragment. It is null until then, so a tap on an entry
     * before that throws a NullPointerException in the click callback.
     */
    private OnFilesFragment onFilesFragment;

    public void setOnFilesFragment(OnFilesFragment onFilesFragment){
        this.onFilesFragment=onFilesFragment;
    }


    /**
     * Takes no arguments. Everything shown comes from later calls to the list methods.
     */
    public static FilesFragment create() {
        FilesFragment fragment = new FilesFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        teachMaterialsView=(TeachMaterialsView)bindViewId(R.id.teachMaterialsView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_files;
    }

    @Override
    protected void initData() {
        // The dialog gets its context from getContext(), which is null while the fragment is not
        // attached, so this must run after attachment.
        confirmDialog = new ConfirmDialogBuilder()
                .setContext(getContext())
                .setContent("正在使用非WiFi网络缓存，将产生流量费用，是否继续？")
                .setTitle("流量使用提醒")
                .setLeftText("取消")
                .setRightText("继续缓存")
                .build();
    }

    @Override
    protected void initEvent() {
        //item点击回调
        teachMaterialsView.setMaterialsItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(TeachMaterialsBean bean) {
                // Sends the bean's six fields in the interface's order: URL, then name, id, type,
                // size and extension. Size is 0 for every entry this class adds.
                onFilesFragment.onfileItemClick(bean.getFileUrl(),bean.getFileName(),bean.getFileId(),bean.getFileType(),bean.getFileSize(),bean.getFileExt());
            }
        });
    }

    /**
     * Callback the host implements to receive the fields of the tapped entry.
     */
    public interface OnFilesFragment{
        public void onfileItemClick(String _url,String _name,String _fileid,String _filetype,long _filesize,String _fileext);
    }

    /**
     * Each map becomes one entry, read through the keys fileName, fileUrl, fileId and fileType.
     * String.valueOf turns a missing key into the text "null", so a map without fileType gives an
     * entry whose type is "null". An empty list clears the view and adds nothing.
     */
    public void listFiles(List<Map<String, String>> _list){
        List<TeachMaterialsBean> s_listmma=new ArrayList<TeachMaterialsBean>();
        for (int i = 0; i < _list.size(); i++) {
            TeachMaterialsBean itemBean=new TeachMaterialsBean();
            String fileName = String.valueOf(_list.get(i).get("fileName"));
            String fileUrl = String.valueOf(_list.get(i).get("fileUrl"));
            String fileId = String.valueOf(_list.get(i).get("fileId"));
            String fileType = String.valueOf(_list.get(i).get("fileType"));
            itemBean.setFileId(fileId);
            itemBean.setFileName(fileName);
            itemBean.setFileUrl(fileUrl);
            itemBean.setFileType(fileType);
            itemBean.setFileSize(0);
            s_listmma.add(itemBean);
        }
        // Clearing happens only after every map has been read. If reading throws, for example on a
        // null map in the list, the entries already on screen stay as they were.
        teachMaterialsView.clearMaterials();
        teachMaterialsView.addMaterials(s_listmma);
    }

    /**
     * Wraps the single entry in a list and appends it through the list-taking addMaterials call.
     * Existing entries are kept, while addFile goes through the single-item addMaterial.
     */
    public void addFiles(String _name,String url,String _id,String _type){
        List<TeachMaterialsBean> s_listmma=new ArrayList<TeachMaterialsBean>();
        TeachMaterialsBean itemBean=new TeachMaterialsBean();
        itemBean.setFileId(_id);
        itemBean.setFileName(_name);
        itemBean.setFileUrl(url);
        itemBean.setFileType(_type);
        itemBean.setFileSize(0);
        s_listmma.add(itemBean);
        teachMaterialsView.addMaterials(s_listmma);

    }


    public void addFile(String _name,String _url,String _fileid,String _filetype){
        TeachMaterialsBean itemBean=new TeachMaterialsBean();
        itemBean.setFileId(_fileid);
        itemBean.setFileName(_name);
        itemBean.setFileUrl(_url);
        itemBean.setFileType(_filetype);
        itemBean.setFileSize(0);

        teachMaterialsView.addMaterial(itemBean);

    }

    /**
     * Entries are matched by their display name, not by file id.
     */
    public void delFile(String _name){
        teachMaterialsView.removeMaterial(_name);
    }
}
