/*
 * Drives the chat input's photo strip: init wires the photo-count and send buttons and starts a
 * background scan of device images, whose results (a camera tile first, then up to ten entries in
 * all) are shown in a PickerImageFragment that reports taps back here. Tick changes keep
 * hasSelectList in step with the fragment, matched by image id, and recolour the send button by
 * the list's size. Sending hands the selected list to SendImageHelper, which calls onPicked for
 * each resulting file, and onPicked builds a chat-room or ordinary image message for the
 * container's proxy to send. The camera tile opens the camera only after the camera and storage
 * permissions are granted.
 */
package com.ixleria.android.im.uikit.business.session.module.input;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.actions.ImageAction;
import com.ixleria.android.im.uikit.business.session.helper.SendImageHelper;
import com.ixleria.android.im.uikit.business.session.module.IMContainer;
import com.ixleria.android.im.uikit.common.media.dao.MediaDAO;
import com.ixleria.android.im.uikit.common.media.picker.fragment.PickerImageFragment;
import com.ixleria.android.im.uikit.common.media.picker.model.PhotoInfo;
import com.ixleria.android.im.uikit.common.util.file.FileUtil;
import com.ixleria.android.utils.XLog;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 操作面板
 */
@NBSInstrumented
public class ActionsPanel implements View.OnClickListener, PickerImageFragment.OnPhotoSelectClickListener {
    /**
     * Supplies the activity, account, session type and message proxy; the scan task and every send
     * path read it, so init must run before any of them.
     */
    private IMContainer container;
    protected View actionPanelBottomLayout;
    private SendCallBackListener mSendCallBackListener;
    private TextView mTxtPhotos;
    private TextView mTxtSend;

    /**
     * Filled on a background thread by getAllMediaPhotos, then trimmed to ten items on the main
     * thread before it is handed to the fragment.
     */
    private List<PhotoInfo> photoList = new ArrayList<>();

    /**
     * When true the scan puts a camera tile at the head of photoList, marked by using the camera
     * drawable's resource id as its image id; nothing here sets it to false.
     */
    private boolean isPanel = true;

    /**
     * Must be called before anything else: it binds both buttons to this listener and starts the
     * image scan, so the fragment only appears once the scan's onPostExecute runs.
     */
    public void init(IMContainer container, View view, SendCallBackListener mSendCallBackListener) {
        mTxtSend =(TextView)view.findViewById(R.id.nim_message_photos_send);
        mTxtPhotos = (TextView)view.findViewById(R.id.nim_message_photos);
        actionPanelBottomLayout = view.findViewById(R.id.actionsLayout);
        this.mSendCallBackListener = mSendCallBackListener;

        mTxtPhotos.setOnClickListener(this);
        mTxtSend.setOnClickListener(this);
        this.container = container;
        loadImages();
    }

    /**
     *加载图片
     */
    public void loadImages(){
        new ImageScanAsyncTask().execute();
    }

    /**
     * 选中图片
     * @param info
     */
    @Override
    public void onPhotoSelectClick(PhotoInfo info) {
        // A null info is ignored and the button state is left unchanged.
        if(info == null) return;;
        if(info.isChoose()){
            // A second tick on the same image id is not added again.
            if(!checkSelectPhoto(info)){
                addSelectPhoto(info);
            }
        }else {
            removeSelectPhoto(info);
        }

        updateSelectBtnStatus();
    }

    /**
     * Example: three selected photos enable the button, tint it green and format the count 3 into
     * the picker_image_send_select string; zero disables it and restores the plain label in grey.
     */
    private void updateSelectBtnStatus(){
        int selectCount = hasSelectList.size();
        if(selectCount > 0){
            mTxtSend.setBackgroundColor(Color.parseColor("#28bca8"));
            mTxtSend.setEnabled(true);
            mTxtSend.setText(String.format(container.activity.getResources().getString(R.string.picker_image_send_select),selectCount));
        }else {
            mTxtSend.setEnabled(false);
            mTxtSend.setText(R.string.picker_image_send);
            mTxtSend.setBackgroundColor(Color.parseColor("#a6a6a6"));
        }
    }

    /**
     * Gives the same disabled look as the empty case of updateSelectBtnStatus, but leaves
     * hasSelectList untouched.
     */
    public void unenbleSendBtn(){
        mTxtSend.setEnabled(false);
        mTxtSend.setText(R.string.picker_image_send);
        mTxtSend.setBackgroundColor(Color.parseColor("#a6a6a6"));
    }

    private void removeSelectPhoto(PhotoInfo info){
        // Removes every entry with a matching image id, going through the iterator so that
        // removing during the walk does not throw ConcurrentModificationException.
        Iterator<PhotoInfo> iterator =  hasSelectList.iterator();
        while(iterator.hasNext()){
            if(iterator.next().getImageId()==info.getImageId()){
                iterator.remove();
            }
        }
    }

    /**
     * 清除已选择的图片
     */
    public void clearSelectPhoto(){
        // Clears only this panel's list; nothing here resets the fragment's tick marks.
        hasSelectList.clear();
        updateSelectBtnStatus();
    }

    private void addSelectPhoto(PhotoInfo info){
        hasSelectList.add(info);
    }

    /**
     * Linear scan by image id that returns true on the first match.
     */
    private boolean checkSelectPhoto(PhotoInfo info){
        boolean flag = false;
        for (int i = 0; i < hasSelectList.size(); i++) {
            if( hasSelectList.get(i).getImageId()==info.getImageId()){
                flag = true;
                break;
            }
        }
        return  flag;
    }

    /**
     * 点击拍照
     * @param list
     * @param positon
     */
    @Override
    public void onPhotoSingleClick(List<PhotoInfo> list, int positon) {
        // Only the camera tile, whose image id is the camera drawable id, reacts to a tap; any
        // other tile just logs its path.
        if(list.get(positon).getImageId()== R.drawable.nim_bottom_icon_camera ){
            new RxPermissions(container.activity)
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable bSubscribe) throws Exception {
                            container.activity.addSubscrebe(bSubscribe);
                        }
                    }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean isGranted) throws Exception {
                            // True only when both requested permissions are granted; showPick is
                            // called with 2 here, against 1 for the photos button.
                            if (isGranted) {
                                ImageAction cameraAction = new ImageAction();
                                cameraAction.setContainer(container);
                                cameraAction.showPick(2);
                            } else {
                                container.activity.toast(container.activity.getString(R.string.permission_no_camera));
                            }
                }
            }, new Consumer<Throwable>() {
                // Errors from the permission request are dropped with no message to the user.
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {

                }
            });

        }else {
            XLog.error("ActionPanel",list.get(positon).getAbsolutePath());
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit tracking hooks bracket the switch, so click tracking runs before the
        // button action.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.nim_message_photos:
                ImageAction imageAction = new ImageAction();
                imageAction.setContainer(container);
                imageAction.showPick(1);
                break;
            case R.id.nim_message_photos_send:
                // The callback ignores isOrig, so every produced file goes through onPicked the
                // same way.
                SendImageHelper.sendImageAfterSelfImagePicker(container.activity, hasSelectList, false, new SendImageHelper.Callback() {
                    @Override
                    public void sendImage(File file, boolean isOrig) {
                        ActionsPanel.this.onPicked(file);
                    }
                });
                // The listener is notified and the selection cleared as soon as the helper call
                // returns, which also puts the send button back in its disabled grey state.
                mSendCallBackListener.sendCallBack();
                clearSelectPhoto();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void onPicked(File file) {
        // Chat rooms need the chat-room builder; every other session type goes through
        // MessageBuilder with the container's session type.
        IMMessage message = container != null && container.sessionType == SessionTypeEnum.ChatRoom ?
                ChatRoomMessageBuilder.createChatRoomImageMessage(container.account, file, file.getName()) :
                MessageBuilder.createImageMessage(container.account, container.sessionType, file, file.getName());

        sendMessage(message);

    }

    private void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /**
     * 传递数据
     * @param list
     * @param isMutiselectAble
     * @param mutiSelectSize
     * @return
     */
    public Bundle makeDataBundle(List<PhotoInfo> list,boolean isMutiselectAble,int mutiSelectSize){
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value,
        // and the subList view passed in from the scan task need not be one.
        ArrayList<PhotoInfo> newList = new ArrayList<PhotoInfo>(list);
        bundle.putSerializable("photo_list", newList);
        bundle.putBoolean("muti_select_mode", isMutiselectAble);
        bundle.putInt("muti_select_size_limit", mutiSelectSize);
        return bundle;
    }

    /**
     * 异步加载手机里的图片
     */
    private class ImageScanAsyncTask extends AsyncTask<String, Void, Object> {
        private PickerImageFragment photoFragment;
        @Override
        protected Object doInBackground(String... params) {
            // Runs off the main thread and only fills photoList; all view and fragment work waits
            // for onPostExecute.
            getAllMediaPhotos(container.activity);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Returns quietly if the container or its activity has gone while the scan ran.
                if(container == null || container.activity == null || photoList == null || ActionsPanel.this == null) {
                    return;
                }

                // 最多加载十张图片
                if(photoList.size() > 10){
                    // Example: a camera tile plus 25 images gives 26 entries, cut to the first 10,
                    // so the fragment shows the tile and nine images.
                    photoList = photoList.subList(0,10);
                }


                // 创建Fragment
                photoFragment = new PickerImageFragment();
                // Multi-select is on, with a limit of 9.
                photoFragment.setArguments(makeDataBundle(photoList, true, 9));
                photoFragment.setOnPhotoSelectClickListener(ActionsPanel.this);
                FragmentTransaction fragmentTransaction = container.activity.getSupportFragmentManager().beginTransaction();
                FragmentTransaction replaceTransaction = fragmentTransaction.replace(R.id.framelayout, photoFragment);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.framelayout, photoFragment, replaceTransaction);
                // An IllegalStateException from committing after the activity has saved its state
                // is caught, and the strip is then simply not shown.
                replaceTransaction.commit();
            }catch (IllegalStateException e){

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 获取所有图片
     * @param activity
     */
    private void getAllMediaPhotos(Activity activity) {
        Cursor cursor = null;
        try {
            // The cursor's row order decides which images survive the ten-item cut.
            cursor = MediaDAO.getAllMediaPhotos(activity);
            if(isPanel){
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setImageId(R.drawable.nim_bottom_icon_camera);
                photoList.add(photoInfo);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        long  imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));

                        // Rows whose path fails FileUtil.isValidImageFile are skipped; continue
                        // inside a do-while still evaluates moveToNext, so the loop goes on to the
                        // next row.
                        if (!FileUtil.isValidImageFile(path)) {
                            XLog.debug("PICKER", "it is not a vaild path:" + path);
                            continue;
                        }
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setImageId(id);
                        photoInfo.setAbsolutePath(path);
                        photoInfo.setSize(imageSize);
                        photoList.add(photoInfo);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan but keeps the rows already added.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, and any error from close is ignored.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Selected photos in tick order; updateSelectBtnStatus reads it and the send button hands it
     * to SendImageHelper.
     */
    private List<PhotoInfo> hasSelectList = new ArrayList<>();

    /**
     * Implemented by the owner to learn that a send has been started.
     */
    public interface SendCallBackListener{
        public void sendCallBack();
    }
}
