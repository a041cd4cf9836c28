/*
 * Hosts the live-room chat area: a chat view, a praise animation, a placement (public notice) view
 * and a QR code view, all looked up from the layout in initView. create packs user, room and sep
 * into the arguments, and initData reads them back and, only when sep is present, asks the QR view
 * to fetch its content from the configured kooapi URL. A listener set before initView receives the
 * bound chat and animation views. The other public methods pass network state, notice text,
 * dismissals and an audio stop on to the bound views.
 */
package com.dramevel.koo_main.fragment.livechat;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.koo_common.placementmodule.PlacementView;
import com.dramevel.koo_common.qrcodewindow.QrCodeView;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.fragment.BaseFragment;
import com.dramevel.koo_main.view.TopNewsView;

import java.util.HashMap;
import java.util.Map;

public class LiveChatFragment extends BaseFragment {

    private PraisePlusOneAnim praisePlusOneAnim;
    private ImChatShowView imChatShowView;
    private Map<String, String> dataMap;
    private String kooAppUrl;
    private TopNewsView topNewsView;
    private PlacementView placementView;
    private QrCodeView qrCodeView;


    /**
     * Must be set before initView runs, because the callback is invoked only there and is not
     * repeated later.
     */
    private OnLiveChatFragment onLiveChatFragment;

    public void setOnLiveChatFragment(OnLiveChatFragment onLiveChatFragment) {
        this.onLiveChatFragment = onLiveChatFragment;
    }
    public interface OnLiveChatFragment{
        void onViewCreate(TopNewsView topNewsView, ImChatShowView imChatShowView, PraisePlusOneAnim praisePlusOneAnim);
    }

    /**
     * The keys written here (userId, roomId, sep) are the ones initData reads back; passing a null
     * sep stores null, which later skips the QR request.
     */
    public static LiveChatFragment create(String userId, String rid, String sep) {
        final Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("roomId", rid);
        args.putString("sep", sep);
        final LiveChatFragment fragment = new LiveChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        imChatShowView = (ImChatShowView) bindViewId(R.id.ImChatShowView_view1);
        praisePlusOneAnim = (PraisePlusOneAnim) bindViewId(R.id.praisePlusOne_anim1);
        placementView = (PlacementView) bindViewId(R.id.placementView);
        qrCodeView = (QrCodeView) bindViewId(R.id.qrCodeView);
        // The notice area starts hidden and becomes visible only through showPublicNotice; each
        // VdsAgent call reports the visibility change to the GrowingIO SDK.
        placementView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(placementView, View.GONE);
        if (onLiveChatFragment != null) {
            onLiveChatFragment.onViewCreate(topNewsView, imChatShowView, praisePlusOneAnim);
        }
    }

    @Override
    protected void initEvent() {}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_livechat;
    }

    @Override
    protected void initData() {
        // Depends on qrCodeView already bound in initView and on arguments set by create; without
        // arguments getArguments returns null and the next line throws.
        Bundle bundle = getArguments();
        String userId = bundle.getString("userId");
        String roomId = bundle.getString("roomId");
        String sep = bundle.getString("sep");
        if (sep != null) {
            dataMap = new HashMap<>();
            dataMap.put("userId", userId);
            dataMap.put("roomId", roomId);
            // The request map holds the fixed command getLiveRecommend together with the three
            // values taken from the arguments.
            dataMap.put("cmd", "getLiveRecommend");
            dataMap.put("sep", sep);
            kooAppUrl = (String) GK.getConfiguration(ConfigType.kooapi.name());
            qrCodeView.requestQrCode(kooAppUrl, dataMap);
        }
    }

    public void cancelQrDialog() {
        if (qrCodeView != null) {
            qrCodeView.dismissQrDialog();
        }
    }

    public void setNetEnable(boolean isOnline) {
        if (imChatShowView != null) {
            imChatShowView.setNetState(isOnline);
        }
    }

    /**
     * Requires initView to have run, since placementView is used directly; the given string
     * replaces the current placement message before the view is shown.
     */
    public void showPublicNotice(String data) {
        placementView.setPlacementMsg(data);
        placementView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(placementView, View.VISIBLE);
    }

    public void closePlaceWeb() {
        if (placementView != null) {
            placementView.dismissDialog();
        }
    }

    /**
     * Also uses placementView directly, so it has the same precondition as showPublicNotice.
     */
    public void hidenPublicNotice() {
        placementView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(placementView, View.GONE);
    }

    /**
     * Only stops chat audio playback; no other view is refreshed.
     */
    public void updateView() {
        if (null != imChatShowView) {
            imChatShowView.stopAudio();
        }
    }
}
