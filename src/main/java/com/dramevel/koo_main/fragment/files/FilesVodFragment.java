/*
 * Shows the files of one room in a materials view and loads them itself through FileReqHandler.
 * The room id goes into the fragment arguments in create and is read back in initView. The host
 * calls updateView, which starts a request while isReqData is false. Each onReqResult callback is
 * posted to the main thread and appended with addFile, onSuccess sets the flag, and onError clears
 * it. Taps on entries go to the listener set with setOnFilesFragment. The host can also fill or
 * edit the list directly with listFiles, addFiles, addFile and delFile.
 */
package com.dramevel.koo_main.fragment.files;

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

public class FilesVodFragment extends BaseFragment {
    private TeachMaterialsView teachMaterialsView;
    private boolean isAllow4GDownLoad = false;

    private ConfirmDialog confirmDialog;
    /**
     * Must be set before any entry can be tapped, because the click callback calls it without a
     * null check.
     */
    private OnFilesFragment onFilesFragment;

    public void setOnFilesFragment(OnFilesFragment onFilesFragment){
        this.onFilesFragment=onFilesFragment;
    }


    /**
     * Read from the arguments in initView and sent with every list request.
     */
    private String roomId;
    /**
     * Reset to false in initView and onError; only a successful load sets it to true.
     */
    private boolean isReqData=false;

    /**
     * Stores the room id under "roomid" in the fragment arguments. A fragment built without this
     * factory has null arguments, and initView then fails.
     */
    public static FilesVodFragment create(String _roomid) {
        Bundle bundle=new Bundle();
        bundle.putString("roomid",_roomid);
        FilesVodFragment fragment = new FilesVodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Read again on each view creation, so the id is still there after the fragment is rebuilt
        // from its saved arguments.
        roomId=getArguments().getString("roomid");
        teachMaterialsView=(TeachMaterialsView)bindViewId(R.id.teachMaterialsView);
        // This runs on every view creation, so a recreated view starts empty and loads again.
        teachMaterialsView.clearMaterials();
        isReqData=false;
        // The dialog takes getContext(), which is null while the fragment is detached, so it is
        // built here, once the view exists.
        confirmDialog = new ConfirmDialogBuilder()
                .setContext(getContext())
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
    protected void initData() {


    }

    /**
     * Each call creates a new handler and a new request. Because isReqData only changes inside the
     * callbacks, calling updateView while a request is still running starts a second request.
     */
    private void reqData(){
        FileReqHandler.create().reqFileList(roomId, new FileReqHandler.OnFileReqHandler() {
            @Override
            public void onReqResult(String fileUrl, String fileName, String fileId, String fileType, long size) {
                // Handler callbacks may arrive off the main thread, so view work is posted to it.
                // Nothing is posted once the fragment has left its activity.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addFile takes the name before the URL, while the callback delivers the
                        // URL first, so the first two values change places here.
                        addFile(fileName,fileUrl,fileId,fileType,size);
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
                        // This is the only place the flag becomes true, so updateView stops
                        // requesting after one successful load until the view is recreated.
                        isReqData=true;
                        teachMaterialsView.clearMaterials();
                        //todo 请求所有文件列表完毕
                    }
                });

            }

            // Runs without posting to the main thread. Setting the flag back to false lets the
            // next updateView call try again.
            @Override
            public void onError(int errnum, String errmsg) {
                //todo 列出课件失败
                isReqData=false;
            }


        });
    }

    @Override
    protected void initEvent() {
        //item点击回调
        teachMaterialsView.setMaterialsItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(TeachMaterialsBean bean) {
                // Unlike the plain files fragment, the size passed on here is whatever the request
                // reported for this entry.
                onFilesFragment.onfileItemClick(bean.getFileUrl(),bean.getFileName(),bean.getFileId(),bean.getFileType(),bean.getFileSize(),bean.getFileExt());

            }
        });
    }

    public interface OnFilesFragment{
        public void onfileItemClick(String _url,String _name,String _fileid,String _filetype,long _filesize,String _fileext);
    }

    /**
     * Clears first, so an empty list leaves the view empty, and so does an exception while reading
     * one of the maps. A missing key becomes the text "null", and entries built here get no size
     * set.
     */
    public void listFiles(List<Map<String, String>> _list){
        teachMaterialsView.clearMaterials();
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
            s_listmma.add(itemBean);
        }
        teachMaterialsView.addMaterials(s_listmma);
    }

    /**
     * Appends one entry with its size.
     */
    public void addFiles(String _name, String url, String _id, String _type, long _size){
        List<TeachMaterialsBean> s_listmma=new ArrayList<TeachMaterialsBean>();
        TeachMaterialsBean itemBean=new TeachMaterialsBean();
        itemBean.setFileId(_id);
        itemBean.setFileName(_name);
        itemBean.setFileUrl(url);
        itemBean.setFileType(_type);
        // The size comes from the caller, while listFiles leaves it unset.
        itemBean.setFileSize(_size);
        s_listmma.add(itemBean);
        teachMaterialsView.addMaterials(s_listmma);

    }


    /**
     * The request callback calls this method.
     */
    public void addFile(String _name, String _url, String _fileid, String _filetype, long _size){
        TeachMaterialsBean itemBean=new TeachMaterialsBean();
        itemBean.setFileId(_fileid);
        itemBean.setFileName(_name);
        itemBean.setFileUrl(_url);
        itemBean.setFileType(_filetype);
        itemBean.setFileSize(_size);
        teachMaterialsView.addMaterial(itemBean);

    }

    /**
     * Entries are matched by their display name, not by file id.
     */
    public void delFile(String _name){
        teachMaterialsView.removeMaterial(_name);
    }

    /**
     * Sends a request only until one load has succeeded for the current view, and does nothing after that.
     */
    public void updateView(){
        // Trace: with the flag false, the first call requests. After onSuccess the flag is true
        // and later calls return at once. After onError it is false again, and the next call
        // requests anew.
        if(!isReqData){
            reqData();
        }
    }
}
