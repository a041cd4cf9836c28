/*
 * Hosts the live sale chat screen: a fragment built through create() with user, room and sep
 * arguments, whose layout holds the chat display, a praise animation and a notice bar. After
 * initView binds these views, it hands them to the OnLiveChatFragment callback, so the callback
 * must be set before the view is built to receive them. From then on, the host uses the public
 * methods to switch network state, show or hide the public notice text and make the chat scroll to
 * its end, all acting on the bound views.
 */
package com.dramevel.koo_main.fragment.sale.livechat;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.noticeview.NoticeLayout;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.fragment.BaseFragment;
import com.dramevel.salelivechat.ui.SLChatShowView;

public class LiveChatFragment extends BaseFragment {

    private SLChatShowView imChatShowView;
    private PraisePlusOneAnim praisePlusOneAnim;
    /**
     * Receives the bound views once, from initView; setting it after initView has run delivers
     * nothing.
     */
    private OnLiveChatFragment onLiveChatFragment;

    private NoticeLayout topNewsView;               //顶部贴士信息view
    private NoticeLayout placementView;             //公告view

    public void setOnLiveChatFragment(OnLiveChatFragment onLiveChatFragment) {
        this.onLiveChatFragment = onLiveChatFragment;
    }

    /* 创建新实例 */
    public static LiveChatFragment create(String userId, String roomId, String sep) {
        // Arguments go into a Bundle under the keys "userId", "roomId" and "sep" and are attached
        // with setArguments, so the framework keeps them when it re-creates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("roomId", roomId);
        bundle.putString("sep", sep);
        LiveChatFragment liveChatFragment = new LiveChatFragment();
        liveChatFragment.setArguments(bundle);
        return liveChatFragment;
    }

    @Override
    protected void initView() {
        //初始化View
        imChatShowView = (SLChatShowView) bindViewId(R.id.ImChatShowView_view1);
        praisePlusOneAnim = (PraisePlusOneAnim) bindViewId(R.id.praisePlusOne_anim1);
        placementView = (NoticeLayout) bindViewId(R.id.placementView);
        // The notice bar starts hidden until showPublicNotice is called; each visibility change is
        // also reported to VdsAgent with the same value.
        placementView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) placementView, View.GONE);

        // The listener is optional; with none set, the bound views stay only in this fragment's
        // fields.
        if (onLiveChatFragment != null) {
            onLiveChatFragment.onViewCreate(topNewsView, imChatShowView, praisePlusOneAnim);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_salelivechat;
    }

    /**
     * The null checks let this run before initView has bound the views, in which case it does
     * nothing.
     */
    public void setNetEnable(boolean isEnable) {
        if (imChatShowView != null) {
            imChatShowView.setNetState(isEnable);
        }
        if (placementView != null) {
            placementView.setNetworkState(isEnable);
        }
    }

    /**
     * Unlike setNetEnable, this method and hidenPublicNotice use placementView without a null
     * check, so call them only after initView.
     */
    public void showPublicNotice(String info) {
        placementView.setText(info);
        placementView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) placementView, View.VISIBLE);
    }

    public void hidenPublicNotice() {
        placementView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) placementView, View.GONE);
    }

    public interface OnLiveChatFragment {
        void onViewCreate(NoticeLayout topNewsView, SLChatShowView imChatShowView, PraisePlusOneAnim anim);
    }

    /**
     * Asks the chat view to scroll to the bottom once it is idle; does nothing before the view is
     * bound.
     */
    public void updateView() {
        if (imChatShowView != null) {
            imChatShowView.scrollToBottomWhenIdle();
        }
    }
}
