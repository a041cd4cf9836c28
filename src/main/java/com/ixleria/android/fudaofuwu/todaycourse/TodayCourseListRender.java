/*
 * Shows one day's course records as a list inside a pager page and starts live or replay sessions
 * for them. onCreateView inflates the list and, when given a date entry, takes the product id and
 * order number from it. onDataLoadSuccess then refills the records list handed to the adapter, or
 * shows an empty prompt. When the adapter calls gotoEeoPlayer, a presenter created once is asked
 * for live or replay parameters. Its reply returns through handleMessage, which picks a launcher
 * by message code. A loading dialog is shown around the classroom launch and hidden on its
 * callbacks, on pause and on destroy.
 */
package com.ixleria.android.fudaofuwu.todaycourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.ui.LoadingDialog;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.statusview.PromptView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

@NBSInstrumented
public class TodayCourseListRender implements View.OnClickListener, MvpView, TodayCourseClassListAdapter.RecordListener, PageRenderer  {
    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    private PromptView mPromptView;
    private View mView;
    private TodayCourseClassListAdapter mAdapter;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * The last date entry accepted by onDataLoadSuccess, stored even when the context turns out
     * not to be an Activity.
     */
    private ClassListResponse.ObjBean.DateListBean mPagerdata;
    /**
     * These keep their defaults unless onCreateView receives a date entry; the replay launch in
     * handleMessage uses them.
     */
    private long productId = 0;
    private String orderNo = "";
    /**
     * This same list object is given to the adapter and is cleared and refilled in place, never
     * replaced, before notifyDataSetChanged.
     */
    private List<ClassListResponse.ObjBean.DateListBean.RecordListBean> mRecordListBeans = new ArrayList<>();
    private AbsGetEEOPlayParamPresenter absGetEEOPlayParamPresenter;
    /**
     * Set only when onDataLoadSuccess receives an Activity context; the EEO classroom and GK
     * launches use it.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Object object) {
        mView = inflater.inflate(R.layout.pager_item_today_course, container, false);
        mContext = mView.getContext();
        mRecyclerView = (RecyclerView) mView.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        mEmptyView = (EmptyView) mView.findViewById(R.id.empty_view);
        mPromptView = (PromptView) mView.findViewById(com.ixleria.android.cg.R.id.pv_prompt_view);
        // Presets the empty prompt with the no-appointed-course text and image, which showDataNull
        // later displays.
        mPromptView.init(R.string.fdfw_have_not_appointed_course, R.drawable.pic_empty, null);
        mAdapter = new TodayCourseClassListAdapter(mContext, mRecordListBeans, this);
        TryCatchLayoutManager linearLayoutManager = new TryCatchLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Any other object leaves the default product id and order number in place.
        if (object instanceof ClassListResponse.ObjBean.DateListBean) {
            ClassListResponse.ObjBean.DateListBean dateListBean = (ClassListResponse.ObjBean.DateListBean) object;
            productId = dateListBean.getProductId();
            orderNo = dateListBean.getOrderNo();
        }
        return mView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to the tracking hooks; it changes no view.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPause() {
        // Hides without dismissing, so showLoading can show the same dialog again on return.
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onCreate(DataLoader dataLoader) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and drops it, and detaches from the presenter only if gotoEeoPlayer
        // ever created one.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
        mLoadingDialog = null;
        if (absGetEEOPlayParamPresenter != null) {
            absGetEEOPlayParamPresenter.detachView();
        }
    }

    @Override
    public void onDataLoading() {

    }

    @Override
    public void onDataLoadSuccess(Object obj, Context context) {
        // Objects that are not date entries are ignored, leaving the list as it was.
        if (obj == null || !(obj instanceof ClassListResponse.ObjBean.DateListBean)) {
            return;
        }
        mPagerdata = (ClassListResponse.ObjBean.DateListBean) obj;
        // Without an Activity context the list is not updated, though mPagerdata has already
        // changed.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            return;
        }
        // Clears the old day's rows first. When the new day has none, the recycler is hidden and
        // the prompt shown instead of notifying the adapter.
        mRecordListBeans.clear();
        if (mPagerdata.getRecordList() == null || mPagerdata.getRecordList().size() == 0) {
            mPromptView.showDataNull();
            mRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRecyclerView, View.GONE);
            return;
        }
        mRecordListBeans.addAll(mPagerdata.getRecordList());
        mRecyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
        mPromptView.hidden();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily once and cannot be cancelled by touching outside it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Checking isShowing keeps a second call from showing the dialog again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            VdsAgent.showDialog((Dialog) mLoadingDialog);
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses as well as hiding, but keeps the object, so the next showLoading reuses it.
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Handles the presenter's replies by code. 80004 and 80002 show failure toasts. 80008
        // opens a BJY room, 80001 plays a replay list, 80003 opens an EEO classroom and 80005 goes
        // through playWithGK. Each launch needs its parameter type in msg.obj.
        switch (msg.what) {
            case 80004:
                IxleriaApp.toast("进入直播失败");
                break;
            case 80008:
                if (msg.obj instanceof LiveParam) {
                    if (getContext() == null) {
                        return;
                    }
                    LiveRoomLauncher.openBjyRoom(getContext(), (LiveParam) msg.obj);
                }
                break;
            case 80001: {
                if (msg.obj instanceof LiveEeoVodParam) {
                    LiveEeoVodParam eeoVodParam = (LiveEeoVodParam) msg.obj;
                    // Without an obj or a replay video, the same "no replay" toast is shown as for
                    // a wrong payload type.
                    if (eeoVodParam.getObj() != null && eeoVodParam.getObj().getReplayVideo() != null) {
                        // The long product id is cast to int, so values above Integer.MAX_VALUE
                        // wrap; 2147483648 becomes -2147483648.
                        LiveRoomLauncher.playReplayListWithInfo(getContext(), eeoVodParam.getObj().getReplayVideo(), eeoVodParam.getObj().getLiveName(), (int) productId, orderNo, 0, 0);
                    } else {
                        IxleriaApp.toast("暂无直播回放");
                    }
                } else {
                    IxleriaApp.toast("暂无直播回放");
                }
                break;

            }
            case 80002:
                IxleriaApp.toast("进入直播回放失败");
                break;
            case 80003:
                if (msg.obj instanceof LiveParam) {
                    LiveParam liveParam = ((LiveParam) msg.obj);
                    if (getContext() == null) {
                        return;
                    }
                    int sdkInt = android.os.Build.VERSION.SDK_INT;
                    // API levels below 23 (Android 6.0) get a not-supported toast and no launch.
                    if (sdkInt < 23) {
                        IxleriaApp.toast(getContext().getString(R.string.sdk_not_support_eeo));
                        return;
                    } else {
                        // Loading shows before the launch and is hidden by whichever callback
                        // fires, user info on success or an error code, which is also logged.
                        showLoading();
                        LiveRoomLauncher.openEeoClassroom(mActivity, (liveParam).getObj().getAccount(),
                                (liveParam).getObj().getClassId(), (liveParam).getObj().getCourseId(), (liveParam).getObj().getSid(), new DataObserver<UserInfo>() {
                                    @Override
                                    public void onChanged(UserInfo userInfo) {
                                        hideLoading();
                                    }
                                }, new DataObserver<ErrorCode>() {
                                    @Override
                                    public void onChanged(ErrorCode errorCode) {
                                        hideLoading();
                                        LogUtil.debug(LogUtil.EEO_TAG, errorCode.toString());
                                    }
                                });
                    }
                } else {
                    LogUtil.debug("", "");
                }
                break;
            case 80005:
                if (msg.obj instanceof LiveParam) {
                    LiveParam liveParam = ((LiveParam) msg.obj);
                    if (getContext() == null) {
                        return;
                    }
                    playWithGK(liveParam);

                }
                break;
        }
    }

    private void playWithGK(LiveParam liveParam) {
        // Only providerType 3 proceeds; any other value shows the live_not_gk message.
        if (liveParam.getObj().getProviderType() != 3) {
            toast(mContext.getString(R.string.live_not_gk));
            return;
        }
        // A new, empty calendar bean is converted to a record with a null second argument and
        // passed with request code 1012.
        LiveCalendarResponse.ObjBean calendarBean = new LiveCalendarResponse.ObjBean();
        LiveRoomLauncher.startMiniOrReplay(mActivity, LiveRoomLauncher.calendarBeanToRecord(calendarBean, null), liveParam, 1012);
    }

    @Override
    public void gotoEeoPlayer(int position) {
        // The presenter is created and attached on first use; onDestroy detaches it.
        if (absGetEEOPlayParamPresenter == null) {
            absGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            absGetEEOPlayParamPresenter.attachView(this);
        }
        // The position indexes the current records list and must lie within it.
        ClassListResponse.ObjBean.DateListBean.RecordListBean recordListBean = mRecordListBeans.get(position);
        // liveStatus 1 requests live parameters. liveStatus 4 chooses by coachType: 13 requests
        // live parameters and 14 requests EEO replay parameters. Any other status or coach type
        // sends no request. The consumer type is sent as a decimal string, so 2 becomes "2".
        if (recordListBean.getLiveStatus() == 1) {
            absGetEEOPlayParamPresenter.queryCoachLiveParams(recordListBean.getId(), recordListBean.getConsumerType() + "");
        } else if (recordListBean.getLiveStatus() == 4) {
            switch (recordListBean.getCoachType()) {
                case 13:
                    absGetEEOPlayParamPresenter.queryCoachLiveParams(recordListBean.getId(), recordListBean.getConsumerType()+"");
                break;
                case 14:
                    absGetEEOPlayParamPresenter.queryCoachEeoVodLiveParams(recordListBean.getId(), recordListBean.getConsumerType()+"");
                    break;
                default:
                    break;
            }
        }

    }

    public void onDataLoadError(IxleriaException e) {
    }

    /**
     * The delay is in seconds, so 3 posts the message after 3000 ms. Each call makes a new handler
     * bound to the calling thread's Looper, and hideLoading runs there.
     */
    public void hideLoadingDelay(long delay) {
        HideLoadingHandler handler = new HideLoadingHandler();
        handler.sendEmptyMessageDelayed(0, delay * 1000);
    }

    /**
     * As an inner class, the handler holds a reference to this render until its delayed message is
     * handled.
     */
    class HideLoadingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
        }
    }

}
