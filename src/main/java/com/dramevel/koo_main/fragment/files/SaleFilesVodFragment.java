/*
 * Shows one room's files in an SLTeachMaterialsView and fetches them through FileReqHandler when
 * the host calls updateView. create puts the room id into the arguments, and initView reads it
 * back and empties the view. A request runs only while isReqData is false. Each file result is
 * posted to the main thread and appended with addFile, onSuccess sets the flag, and onError clears
 * it. Tapped entries are forwarded to the listener from setOnFilesFragment. The list can also be
 * edited directly with listFiles, addFiles, addFile and delFile.
 */
package com.dramevel.koo_main.fragment.files;

import android.os.Bundle;

import com.dramevel.koo_common.confirm.ConfirmDialog;
import com.dramevel.koo_common.confirm.ConfirmDialogBuilder;
import com.dramevel.koo_common.sl_teachmaterials.SLTeachMaterialsView;
import com.dramevel.koo_common.teachmaterials.ItemClickListener;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsBean;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.fragment.BaseFragment;
import com.dramevel.koo_main.handler.FileReqHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleFilesVodFragment extends BaseFragment {
    private SLTeachMaterialsView teachMaterialsView;
    private boolean isAllow4GDownLoad = false;

    private ConfirmDialog confirmDialog;
    /**
     * The click callback calls this without a null check, so it must be set before the user can
     * tap.
     */
    private OnFilesFragment onFilesFragment;

    public void setOnFilesFragment(OnFilesFragment onFilesFragment){
        this.onFilesFragment=onFilesFragment;
    }


    /**
     * Taken from the arguments in initView and passed with every request.
     */
    private String roomId;
    /**
     * Not reset in initView. After one successful load, this fragment instance makes no further
     * requests, even when its view is recreated and emptied.
     */
    private boolean isReqData=false;

    /**
     * Keeps the room id under "roomid" in the arguments; without this factory getArguments() is
     * null and initView fails.
     */
    public static SaleFilesVodFragment create(String _roomid) {
        Bundle bundle=new Bundle();
        bundle.putString("roomid",_roomid);
        SaleFilesVodFragment fragment = new SaleFilesVodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        roomId=getArguments().getString("roomid");
        teachMaterialsView=(SLTeachMaterialsView)bindViewId(R.id.teachMaterialsView);
        // Empties the newly bound view; entries return only through a request or the list methods.
        teachMaterialsView.clearMaterials();
        // Needs getContext(), which is null while detached, so it is built once the view is being
        // set up.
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
        return R.layout.fragment_salefiles;
    }

    @Override
    protected void initData() {

    }

    /**
     * Creates a new handler per call. isReqData changes only in the callbacks, so a second
     * updateView while the first request is pending sends another request.
     */
    private void reqData(){
        FileReqHandler.create().reqFileList(roomId, new FileReqHandler.OnFileReqHandler() {
            @Override
            public void onReqResult(String fileUrl, String fileName, String fileId, String fileType, long size) {
                // Callbacks from FileReqHandler may come off the main thread, so view updates are
                // posted to it. Nothing is posted once the fragment is detached.
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addFile expects the name before the URL, whereas the callback supplies
                        // the URL first, so the two swap positions here.
                        addFile(fileName,fileUrl,fileId,fileType,size);
                    }
                });

            }

            @Override
            public void onSuccess() {
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set inside the posted task on the main thread; from here on updateView
                        // returns without requesting.
                        isReqData=true;
                        teachMaterialsView.clearMaterials();
                        //todo 请求所有文件列表完毕
                    }
                });

            }

            // Not posted to the main thread. The cleared flag lets the next updateView call
            // request again.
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
                // Passes the size that came with the request result, or whatever size the host
                // gave to addFiles.
                onFilesFragment.onfileItemClick(bean.getFileUrl(),bean.getFileName(),bean.getFileId(),bean.getFileType(),bean.getFileSize(),bean.getFileExt());

            }
        });
    }

    public interface OnFilesFragment{
        public void onfileItemClick(String _url,String _name,String _fileid,String _filetype,long _filesize,String _fileext);
    }

    /**
     * Clearing first means an empty list, or an exception while reading a map, leaves the view
     * empty. Missing keys become the text "null", and no size is set on these entries.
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
        // The size comes from the caller, unlike listFiles, which never sets one.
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
     * Matches entries by display name, not by file id.
     */
    public void delFile(String _name){
        teachMaterialsView.removeMaterial(_name);
    }

    public void updateView(){
        // Trace: flag false, so the first call requests. After onSuccess the flag is true and
        // every later call does nothing. After onError it is false, so the next call requests
        // again.
        if(!isReqData){
            reqData();
        }
    }
}
