package com.ixleria.android.im.uikit.business.recent;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.im.event.RecentItemClickEvent;
import com.ixleria.android.im.expand.notify.model.HomeworkCustomExtension;
import com.ixleria.android.im.expand.notify.model.LiveCustomExtension;
import com.ixleria.android.im.expand.notify.model.QuestionCustomExtension;
import com.ixleria.android.im.login.GetImPresenterImpl;
import com.ixleria.android.im.manager.InitIManager;
import com.ixleria.android.im.session.extension.ErrorCustomAttachment;
import com.ixleria.android.im.session.extension.HomeWorkAttachment;
import com.ixleria.android.im.session.extension.HomeWorkCommentAttachment;
import com.ixleria.android.im.session.extension.HomeWorkRemindAttachment;
import com.ixleria.android.im.session.extension.HomeWorkSubmitAttachment;
import com.ixleria.android.im.session.extension.NoticeAttachment;
import com.ixleria.android.im.session.extension.StickerAttachment;
import com.ixleria.android.im.session.extension.StudyMaterialAttachment;
import com.ixleria.android.im.session.extension.WeChatProgramAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.api.model.contact.ContactChangedObserver;
import com.ixleria.android.im.uikit.api.model.main.OnlineStateChangeObserver;
import com.ixleria.android.im.uikit.api.model.team.TeamDataChangedObserver;
import com.ixleria.android.im.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.ixleria.android.im.uikit.api.model.user.UserInfoObserver;
import com.ixleria.android.im.uikit.business.recent.adapter.RecentContactAdapter;
import com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent;
import com.ixleria.android.im.uikit.business.recent.model.LastMessageModel;
import com.ixleria.android.im.uikit.business.recent.model.LastMessageResponseModel;
import com.ixleria.android.im.uikit.business.session.helper.MessageListPanelHelper;
import com.ixleria.android.im.uikit.business.session.helper.TeamNotificationHelper;
import com.ixleria.android.im.uikit.business.team.helper.TeamHelper;
import com.ixleria.android.im.uikit.common.badger.Badger;
import com.ixleria.android.im.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.im.uikit.fragment.TFragment;
import com.ixleria.android.im.uikit.impl.NimUIKitImpl;
import com.ixleria.android.im.utils.StickerUtils;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.RecentContactUtils;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.utils.inflate.AsyncInflateManager;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.KaoYanHeaderView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话列表界面
 * <p>
 */
public class RecentContactsFragment extends TFragment implements MvpView {
    // 消息列表
    private static final String TAG = "RecentContactsFragment";
    public static  final     long   RECENT_TAG_STICKY = 1;    // 联系人置顶tag
    public final static String LIVE_TITLE = "直播通知";
    public final static String QUESTION_TITLE = "答疑通知";
    public final static String SYSTEN_TITLE = "系统消息";
    public final static String HOMEWORK_TITLE = "作业通知";
    private List<RecentContact>     items;
    private List<RecentContact>     loadedRecents;
    private KaoYanHeaderView         mHeadView;
    private TextView                mToolBarTitle;

    private boolean      msgLoaded = false;
    // view
    private RecyclerView recyclerView;
    private EmptyView     emptyBg;
    private RecentContactAdapter   adapter;
    private SimpleClickListener<RecentContactAdapter> touchListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            if (callback != null) {
                RecentContact recent = adapter.getItem(position);
                callback.onItemClick(recent);
            }
        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemLongClickWithXY(RecentContactAdapter adapter, View view, int position, int x,int y) {
            RecentContact recent = adapter.getItem(position);
            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                CourseTipsPopup.showMenu(getContext(),view, x, y, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeRecentContact(recent,position);
                    }
                });
            } else if (recent.getSessionType() == SessionTypeEnum.Team && !TeamHelper.isMyTeam(recent.getContactId())) {
                CourseTipsPopup.showMenu(getContext(),view, x, y, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeRecentContact(recent,position);
                    }
                });
            }

        }

        private void removeRecentContact(RecentContact contact, int position) {
            NIMClient.getService(MsgService.class).deleteRecentContact(contact); // 删除会话列表记录
            NIMClient.getService(MsgService.class).clearChattingHistory(contact.getContactId(),
                    contact.getSessionType()); // 删除消息记录

            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getContactId() != null && items.get(i).getContactId().equals(contact.getContactId())){
                        position = i;
                        break;
                    }
                }
                RecentContactsFragment.this.adapter.remove(position); // 删除列表ui记录
            }

            postRunnable(new Runnable() {
                @Override
                public void run() {
                    refreshMessages(true);
                }
            });
        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {

        }
    };

    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新在线状态
            notifyDataSetChanged();
        }
    };

    private com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent liveNotifyRecent = new com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent();
    private com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent questionNotifyRecent = new com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent();
    private com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent systemNotifyRecent = new CustomNotifyRecent();
    private com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent homeworkNotifyRecent = new com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent();


    private static Comparator<RecentContact> comp = new Comparator<RecentContact>() {

        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            //先比较标签
            long tag = 0;
            if(RecentContactUtils.getFlagValue(o1).equals(RecentContactUtils.getFlagValue(o2))){
                tag = 0;
            }else if("1".equals(RecentContactUtils.getFlagValue(o1))){
                tag = 1;
            }else{
                tag = -1;
            }

            if(tag != 0){
                return tag > 0 ? -1 : 1;
            }
            long time = o1.getTime() - o2.getTime();
            return time == 0 ? 0 : (time > 0 ? -1 : 1);
           
        }
    };
    private Map<String,Set<IMMessage>> cacheMessages = new HashMap<String,Set<IMMessage>>();
    private String clearHistoryAccount;
    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            if(imMessages != null) {
                for(IMMessage im : imMessages) {
                    if(TeamMemberAitHelper.isAitMessage(im)) {
                        Set<IMMessage> cache = cacheMessages.get(im.getSessionId());
                        if(cache == null) {
                            cache = new HashSet<IMMessage>();
                            cacheMessages.put(im.getSessionId(), cache);
                        }
                        cache.add(im);
                    }
                }
            }
        }
    };

	/**
	 * ******************************** 生命周期 **********************************
	 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initMessageList();
        requestMessages(true);
        registerObservers(true);
        registerOnlineStateChangeListener(true);
        if (!AppUtils.isNetworkAvailable() && emptyBg != null) {
                emptyBg.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.hasSavedUser() && !InitIManager.imIsLogin()) {
            if (imPresenter == null) {
                imPresenter = new GetImPresenterImpl();
            }
            imPresenter.attachView(this);
            imPresenter.loginIM();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void toast(String message) {

    }

    @Override
    public void handleMessage(Message2 message) {

    }

    private   GetImPresenterImpl imPresenter;

    public void refreshRecentContacts(){
        msgLoaded = false;
        requestMessages(true);
        notifyDataSetChanged();
    }

    public void refreshRecentContactsByEx() {
        LogUtil.error(TAG,"最近消息列表初始化失败");
        if(items!= null){
            if( items.contains(liveNotifyRecent)||items.contains(questionNotifyRecent)||items.contains(systemNotifyRecent)||items.contains(homeworkNotifyRecent)){
                items.clear();
                setNotification(lastMessageResponseModel, true);
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                    setEmptyBg();
                }
            }else{
                if(items!= null){
                    items.clear();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                        setEmptyBg();
                    }
                }else{
                    setEmptyBg();
                }
            }
        }else{
            setEmptyBg();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  AsyncInflateManager.getInstance(getContext())
            .inflate2(getContext(), R.layout.nim_recent_contacts, container,"im_fragment",inflater);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) getView().findViewById(com.ixleria.android.cg.R.id.toolbar);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    private void notifyDataSetChanged() {
        if (adapter == null || items == null || emptyBg == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        emptyBg.setVisibility(items.isEmpty() && msgLoaded == true ? View.VISIBLE : View.GONE);
    }
    private void setEmptyBg() {
        if (items == null || emptyBg == null) {
            return;
        }
        emptyBg.setVisibility(items.isEmpty()&&mHeadView == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        registerOnlineStateChangeListener(false);
        if (imPresenter != null) {
            imPresenter.detachView();
            imPresenter = null;
        }
    }
    /**
     * 查找页面控件
     */
    private void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        emptyBg = (EmptyView) findView(R.id.empty_view);
        mToolBarTitle = (TextView) findView(R.id.toolbar_title);
    }
    public void setTabTitle(@StringRes int id){
        if(getContext() != null){
            if(mToolBarTitle != null){
                mToolBarTitle.setText(getString(id));
            }
        }
    }


	/**
	 * ******************************** 新通知 **********************************
	 */

    public void checkNotificationRight(){
        NotificationManagerCompat notification = NotificationManagerCompat.from(getContext());
        boolean isEnabled = notification.areNotificationsEnabled();
        if(!isEnabled){
            requestNotificationRight();
        }

    }


    private NormalDialog.Builder build;
    public void requestNotificationRight() {
        if (getActivity() == null) {
            return;
        }
        build = new NormalDialog.Builder();
        build.setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(getString(R.string.notification_title))
                .setSubMessage(getString(R.string.notification_right_get))
                .setPositiveText(getString(R.string.go_and_setting))
                .setNegativeText(getString(R.string.cancel))
                .setNegativeTextColor(R.color.attach_c_afb4bc)
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            jumpToSetting();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        })
                .build(getActivity())
                .show();
    }
    public void jumpToSetting() throws Exception {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings"
                    , "com.android.setting.InstalledAppDetails");
            i.putExtra("com.android.settings." +
                            "ApplicationPkgName"
                    , getContext().getPackageName());
        }
        startActivity(i);
    }


    /**
     * ******************************** 常用消息 **********************************
     */

    private void initMessageList() {
        items = new ArrayList<>();
        adapter = new RecentContactAdapter(recyclerView, items);
        initCallBack();
        adapter.setCallback(callback);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(touchListener);
    }

    private void initCallBack() {
        if (callback != null) return;
        callback = new RecentContactsCallback() {
            /**
             * 联系人加载完成回调
             */
            @Override
            public void onRecentContactsLoaded() {
                BaseApplication.toastWhenDebug("联系人列表加载完成");
            }
            /**
             * 未读消息数量回调
             * @param unreadCount
             */
            @Override
            public void onUnreadCountChange(int unreadCount) {
                Message message = new Message();
                message.what = 10073;
                Bundle bundle = new Bundle();
                bundle.putInt("unreadCount", unreadCount);
                message.setData(bundle);
                RxBus.getInstance().post(message);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                RecentItemClickEvent.onRecentItemClick((MainActivity)getActivity(),recent);
            }

            /**
             * 获取会话描述回调
             * @param recent
             * @param attachment 消息附件
             * @return
             */
            @Override
            public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                if(attachment instanceof StickerAttachment){
                    return StickerUtils.getMean(((StickerAttachment) attachment).getChartlet());
                }
                switch (recent.getMsgType()) {
                    case text:
                        return recent.getContent();
                    case image:
                        return "[图片]";
                    case video:
                        return "[未知消息] ";
                    case audio:
                        return "[语音]";
                    case notification:
                        return TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(), (NotificationAttachment) recent.getAttachment());
                    case file:
                        try {
                            return "[文件] " + ((FileAttachment)recent.getAttachment()).getDisplayName();
                        }catch (Exception e){
                            return "[文件]";
                        }
                    case tip: {
                        // 取该条提示消息的内容作为摘要
                        List<String> uuids = new ArrayList<>();
                        uuids.add(recent.getRecentMessageId());
                        List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                        if (msgs != null && msgs.size() > 0) {
                            return msgs.get(0).getContent();
                        }
                        return "[通知提醒]";
                    }
                    case robot:
                        return "[未知消息] ";
                    case custom:
                        if(attachment instanceof NoticeAttachment){
                            return  "[群公告] " ;
                        }
                        if(attachment instanceof StudyMaterialAttachment){
                            return  "[文件] " ;
                        }
                        if(attachment instanceof HomeWorkAttachment){
                            return  "[作业] ";
                        }
                        if(attachment instanceof HomeWorkRemindAttachment){
                            return  "[作业提醒] ";
                        }
                        if(attachment instanceof HomeWorkCommentAttachment){
                            return  "[作业点评] ";
                        }

                        if(attachment instanceof WeChatProgramAttachment){
                            return  "[小程序] ";
                        }
                        if (attachment instanceof HomeWorkSubmitAttachment) {
                            return "";
                        }
                        if (attachment instanceof ErrorCustomAttachment) {
                            return "[未知消息] ";
                        }
                    default:
                        return "[消息] ";
                }
            }

            /**
             * 获取消息摘要回调
             * @param recent
             * @return
             */
            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }

            /**
             * 获取联系人
             * @return
             */
            @Override
            public String getRecentContract() {
                return null;
            }
        };
    }

    private void showLongClickMenu(final RecentContact recent, final int position) {
        new NormalDialog.Builder()
                .setMessage("确认删除私聊消息中的所有内容？")
                .setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setNegativeTextColor(R.color.attach_c_a4aab3)
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //清空会话消息
                        NIMClient.getService(MsgService.class).deleteRecentContact(recent); // 删除会话列表记录
                        NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(),
                                recent.getSessionType()); // 删除消息记录

                        int index = position;
                        for (int i = 0;i < items.size();i++) {
                            if (items.get(i).getContactId() != null && items.get(i).getContactId().equals(recent.getContactId())){
                                index = i;
                                break;
                            }
                        }

                        adapter.remove(index); // 删除列表ui记录
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                refreshMessages(true);
                            }
                        });
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .build(getContext())
                .show();
    }

	/**
	 * ***************************** 在线状态*****************************
	 */

    private void registerOnlineStateChangeListener(boolean register) {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
    }

	/**
	 * ********************** 收消息，处理状态变化 **********************
	 */
    private void requestMessages(boolean delay) {
        if (msgLoaded) {
            return;
        }
        /*
        判断是否已登录IM
         */
        if(!InitIManager.imIsLogin()){
            return;
        }
        if(callback!= null){
            callback.getRecentContract();
        }

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgLoaded) {
                    return;
                }
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                // recents参数即为最近联系人列表（最近会话列表）
                                if (code != 200 || recents == null) {
                                    if(!msgLoaded){
                                        if(code != 1000){
                                            if(e!=null){
                                                LogUtil.error(TAG,"最近消息列表初始化失败:"+e.getMessage()+code);
                                            }
                                        }
                                    }
                                    return;
                                }
                                loadedRecents = recents;
                                for (RecentContact recentContact : loadedRecents) {
                                    if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                                        updateOfflineContactAited(recentContact);
                                    }
                                }
                                if(!msgLoaded){

                                    LogUtil.error(TAG,"最近消息列表初始化成功："+recents.size());
                                }
                                msgLoaded = true;
                                if (isAdded()) {
                                    onRecentContactsLoaded();

                                }
                            }
                        });
            }
        }, delay? 250 * 5 : 0);
    }
    private LastMessageResponseModel lastMessageResponseModel;
    public void setNotification(LastMessageResponseModel resp, boolean isDiff) {
        if(resp==null){
            return;
        }
        List<LastMessageModel> datas = resp.getObj().getLatestMessages();
        if (datas != null && !datas.isEmpty()) {
            Collections.sort(datas, new Comparator<LastMessageModel>() {

                @Override
                public int compare(LastMessageModel o1, LastMessageModel o2) {

                    if (o1.getMessageTime() > o2.getMessageTime()) {
                        return 1;
                    } else if (o1.getMessageTime() == o2.getMessageTime()) {
                        if (o1.getMessageType() == 0) {
                            return o2.getMessageType() == 0 ? 0 : -1;
                        } else if (o1.getMessageType() == 1) {
                            if (o2.getMessageType() == 0) {
                                return 1;
                            } else if (o2.getMessageType() == 2) {
                                return -1;
                            }
                        } else if (o1.getMessageType() == 2) {
                            return o2.getMessageType() == 2 ? 0 : 1;
                        }
                        return 0;
                    } else {
                        return -1;
                    }
                }

            });
            resp.getObj().setLatestMessages(datas);
            lastMessageResponseModel = resp;
                for (int i = 0; i < datas.size(); i++) {
                    LastMessageModel data = datas.get(i);
                    int type = data.getMessageType();
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            inflaterNotifyRecent(data, type);
                            break;

                        default:
                            break;
                    }
                }
            if(items != null){
                refreshMessages(isDiff);
                setEmptyBg();
            }
        }

    }

    public void initKaoYanHeaderView(LastMessageResponseModel.ObjBean.ConsultationBean consultationBean) {
        if(getContext() == null) return;
        if(mHeadView == null){
            mHeadView = new KaoYanHeaderView(getContext(),consultationBean);
            adapter.addHeaderView(mHeadView);
        }
        if(consultationBean == null || consultationBean.getMessageList() == null || consultationBean.getMessageList().isEmpty()){
            adapter.removeHeaderView(mHeadView);
            mHeadView = null;
        }
    }

    private void inflaterNotifyRecent(LastMessageModel data, int type) {
        com.ixleria.android.im.uikit.business.recent.model.CustomNotifyRecent cNotifyRecent;
        if (items==null) {
            return;
        }
        switch (type) {
            case 1:
                cNotifyRecent = this.liveNotifyRecent;
                break;
            case 2:
                cNotifyRecent = questionNotifyRecent;
                break;
            case 0:
                cNotifyRecent = systemNotifyRecent;
                break;
            case 3:
                cNotifyRecent = homeworkNotifyRecent;
                break;
            default:
                return;

        }
        if (data== null ) {
            return;
        }
        if (items.contains(cNotifyRecent)){
            items.remove(cNotifyRecent);
        }
        if(!TextUtils.isEmpty(data.getUserId())){
            if(data.getUserId().equals(AppPreferences.getUserId())){

            }else{
                return;
            }
        }
        String json = data.getMessageContent();
        if (type == 1) {

            Gson gson = new Gson();
            LiveCustomExtension info = gson.fromJson(json,
                    LiveCustomExtension.class);
            if (info != null && info.getImNoticeContent() != null
                    && info.getImNoticeContent().getNoticeContent() != null) {
                    cNotifyRecent.setContent(info.getImNoticeContent().getNoticeContent());
            }else{
                cNotifyRecent.setContent("");
            }
            cNotifyRecent.setFromNick(LIVE_TITLE);
        } else if (type == 2) {
            Gson gson = new Gson();
            QuestionCustomExtension info = gson.fromJson(json,
                    QuestionCustomExtension.class);
            if (info != null && info.getImNoticeContent() != null
                    && info.getImNoticeContent().getNoticeContent() != null) {
                cNotifyRecent.setContent(""+info.getImNoticeContent().getNoticeContent());
            }else{
                cNotifyRecent.setContent("");
            }
            cNotifyRecent.setFromNick(QUESTION_TITLE);
        } else if (type == 0) {
            if (TextUtils.isEmpty(json)) {
                cNotifyRecent.setContent("");
            } else {
                cNotifyRecent.setContent(json);
            }
            cNotifyRecent.setFromNick(SYSTEN_TITLE);
        }else if(type == 3){
            HomeworkCustomExtension info = JSONObject.parseObject(json,HomeworkCustomExtension.class);
            if(info != null && info.getImNoticeContent() != null
                    && info.getImNoticeContent().getNoticeContent() != null
                    && info.getImNoticeContent().getHomeworkParms() != null){
                cNotifyRecent.setContent(info.getImNoticeContent().getNoticeContent()+"【"+info.getImNoticeContent().getHomeworkParms().getTitle()+"】");
            }else{
                cNotifyRecent.setContent("");
            }
            cNotifyRecent.setFromNick(HOMEWORK_TITLE);
        }
        cNotifyRecent.setUnreadCount(data.getUnReadCount());
        long time = data.getMessageTime();
        data.setUserId(AppPreferences.getUserId());
        cNotifyRecent.setTime(time);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("extension_notify_type",type);
        map.put("extension_notify_content",data);
        map.put("extension_notify_user_id",AppPreferences.getUserId());
        cNotifyRecent.setExtension(map);
        cNotifyRecent.setSessionType(SessionTypeEnum.System);
        cNotifyRecent.setMsgStatus(MsgStatusEnum.unread);
        cNotifyRecent.setMsgType(MsgTypeEnum.text);
        items.add(cNotifyRecent);

    }

    private void onRecentContactsLoaded() {
        if (items == null) {
            return;
        }
        items.clear();
        if (loadedRecents != null) {
            setNotification(lastMessageResponseModel, false);//假前置，在加既有
            items.addAll(loadedRecents);
            loadedRecents = null;
        }
        refreshMessages(true);
        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }

    public void refreshMessagesByRecentId(String recentId, long tag) {
        if (StringUtil.isEmpty(recentId)||items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0;i<items.size();i++) {
            if (!StringUtil.isEmpty(items.get(i).getContactId()) && items.get(i).getContactId().equals(recentId)){
                items.get(i).setTag(tag);
            }
        }
        sortRecentContacts(items);
        notifyDataSetChanged();
    }

    public void refreshMessages(boolean unreadChanged) {
        if (items == null) {
            return;
        }
        sortRecentContacts(items);
        notifyDataSetChanged();
        if (unreadChanged) {

            // 方式一：累加所有最近联系人的未读数（自己应用内计算未读数的方式）
            int p2pUnreadMsg = 0;
            int teamUnreadMsg = 0;
            for (RecentContact recent : items) {
                if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    p2pUnreadMsg += recent.getUnreadCount();
                } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                    teamUnreadMsg -= recent.getUnreadCount();
                }
            }
            if (callback != null) {
                if (p2pUnreadMsg > 0) {
                    callback.onUnreadCountChange(
                            p2pUnreadMsg);
                } else if (teamUnreadMsg < 0) {
                    callback.onUnreadCountChange(
                            teamUnreadMsg);
                } else {
                    callback.onUnreadCountChange(
                            p2pUnreadMsg);
                }
            }
            Badger.updateBadgerCount(p2pUnreadMsg);
        }
    }

    private void sortRecentContacts(List<RecentContact> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }
	/**
	 * ********************** 观察者 **********************
	 */

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageReceiverObserver, register);
        service.observeRecentContact(messageObserver, register);
        service.observeMsgStatus(statusObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
        service.observeRevokeMessage(revokeMessageObserver, register);
        registerTeamUpdateObserver(register);
        registerTeamMemberUpdateObserver(register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        registerLocalMessageObserver(register);
    }

    private void registerTeamUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
    }

    private void registerTeamMemberUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, register);
    }

    private void registerLocalMessageObserver(boolean register) {
        MessageListPanelHelper.getInstance().registerObserver(localMessageObserver, register);
    }

    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            onRecentContactChanged(recentContacts);
        }
    };

    private void onRecentContactChanged(List<RecentContact> recentContacts) {
        if (items == null) {
            return;
        }
        int index;
        for (RecentContact r : recentContacts) {
            index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (r.getContactId().equals(items.get(i).getContactId())
                        && r.getSessionType() == (items.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                items.remove(index);
            }

            items.add(r);
            if (r.getSessionType() == SessionTypeEnum.Team) {
                if (cacheMessages.get(r.getContactId()) != null) {
                    TeamMemberAitHelper.setRecentContactAited(r, cacheMessages.get(r.getContactId()));
                }
                if (!TextUtils.isEmpty(clearHistoryAccount) && clearHistoryAccount.equals(r.getContactId())) {
                    clearHistoryAccount = null;
                    TeamMemberAitHelper.clearRecentContactAited(r);
                }
            }
        }

        cacheMessages.clear();

        refreshMessages(true);
    }

    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (items == null) {
                return;
            }
            int index = getItemIndex(message.getUuid());
            if (index >= 0 && index < items.size()) {
                RecentContact item = items.get(index);
                item.setMsgStatus(message.getStatus());
                refreshViewHolderByIndex(index);
            }
        }
    };

    MessageListPanelHelper.LocalMessageObserver localMessageObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onAddMessage(IMMessage message) {

        }

        @Override
        public void onClearMessages(String account) {
            clearHistoryAccount = account;
            clearRecentContact(account);
        }
    };

    Observer<RevokeMsgNotification> revokeMessageObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            IMMessage message = notification.getMessage();
            clearRecentContact(message.getSessionId());
        }
    };

    Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if (items == null) {
                return;
            }
            if (recentContact != null) {
                for (RecentContact item : items) {
                    if (TextUtils.equals(item.getContactId(), recentContact.getContactId()) && item.getSessionType() == recentContact.getSessionType()) {
                        items.remove(item);
                        refreshMessages(true);
                        break;
                    }
                }
            } else {
                items.clear();
                refreshMessages(true);
            }

        }
    };

    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {
        }
    };

    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {

        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshMessages(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshMessages(false);
        }
    };

    /**
     * ********************** 辅助方法 **********************
     */

    private void clearRecentContact(String sessionId) {
        if (items == null) {
            return;
        }
        int index = getItemIndexBySessionId(sessionId);
        if (index >= 0 && index < items.size()) {
            RecentContact item = items.get(index);
            TeamMemberAitHelper.clearRecentContactAited(item);
            // update for TeamMessageAit
            updateRevokeMessageContact(item);
        }
    }

    private int getItemIndex(String uuid) {
        if (items == null) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            RecentContact recent = items.get(i);
            if (TextUtils.equals(recent.getRecentMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    private int getItemIndexBySessionId(String sessionId) {
        if (items == null) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            RecentContact r = items.get(i);
            if (TextUtils.equals(r.getContactId(), sessionId)) {
                return i;
            }
        }

        return -1;
    }

    protected void refreshViewHolderByIndex(final int index) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(index);
            }
        });
    }

    private RecentContactsCallback callback;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    private UserInfoObserver userInfoObserver;

    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshMessages(false);
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    private void updateOfflineContactAited(final RecentContact contact) {
        if (contact == null
                || contact.getSessionType() != SessionTypeEnum.Team
                || contact.getUnreadCount() <= 0) {
            return;
        }

        List<String> uuids = new ArrayList<>(1);
        uuids.add(contact.getRecentMessageId());
        List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (msgs != null && msgs.size() >= 1) {
            dataFilter(contact, msgs);
        }
    }

    private void updateRevokeMessageContact(RecentContact recentContact) {
        List<String> uuids = new ArrayList<>(1);
        uuids.add(recentContact.getRecentMessageId());
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messages != null && messages.size() > 0) {
            dataFilter(recentContact, messages);
        }
        refreshMessages(true);
    }

    private void dataFilter(final RecentContact recentContact, List<IMMessage> msgs) {
        final IMMessage anchor = msgs.get(0);

        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD,
                recentContact.getUnreadCount() - 1, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                if (code != 200 || messages == null) {
                    return;
                }

                messages.add(0, anchor);
                Set<IMMessage> workingSet = null;
                for (IMMessage message : messages) {
                    if (TeamMemberAitHelper.isAitMessage(message)) {
                        if (workingSet == null) {
                            workingSet = new HashSet<>();
                        }
                        workingSet.add(message);
                    }
                }
                // 更新RD
                if (workingSet != null) {
                    TeamMemberAitHelper.setRecentContactAited(recentContact, workingSet);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
