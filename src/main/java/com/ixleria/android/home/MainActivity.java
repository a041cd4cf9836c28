/*
 * Keeps four tab fragments in an array indexed by the TAB_ constants and shows one at a time,
 * hiding the others in a single fragment transaction. Each fragment is tagged "tab" plus its
 * index, so it is found again after the activity is recreated. onCreate restores the fragments,
 * shows the course tab and subscribes on the main thread to RxBus Message and Integer events.
 * Those events switch tabs, call into the course fragment, open rating screens or upload live
 * progress. handleIntent serves both the starting intent and later ones from onNewIntent, and the
 * messages tab reloads its notice rows whenever it is shown or resumed.
 */
package com.ixleria.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.R;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.home.course.CourseFragment;
import com.ixleria.android.home.my.MyFramentByKotlin;
import com.ixleria.android.im.manager.IMMainManager;
import com.ixleria.android.im.uikit.business.recent.RecentContactsFragment;
import com.ixleria.android.im.uikit.business.recent.model.LastMessageResponseModel;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.model.JSModel;
import com.ixleria.android.selectcourse.SelectCourseFragment;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the select-course, course, messages and my tabs. It takes the events that the
 * tabs' web pages post on RxBus, and the push, splash-ad and deep-link jumps that land here.
 */
public class MainActivity extends BaseActivity {
    /**
     * These indexes are positions in both the fragments and tabs arrays and the suffix of each
     * fragment tag. They must stay 0 to 3 in the order the tabs array is built in onCreate.
     */
    public static final int TAB_SELECT_COURSE = 0;
    public static final int TAB_COURSE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MY = 3;

    /**
     * This static flag is shared by all instances. It is true from onCreate to onDestroy and can
     * be read without holding an instance.
     */
    public static boolean isAlive;
    private final com.ixleria.android.course.live.LiveEvaluateReceiver liveEvaluateReceiver = new com.ixleria.android.course.live.LiveEvaluateReceiver();
    /**
     * Receives the progress and time-spent payloads of bus messages 10039 and 100391 for upload.
     */
    private final com.ixleria.android.player.ProcessRecorder liveProgress = new com.ixleria.android.player.ProcessRecorder();
    /**
     * A static one-shot flag: if it is set when the activity is created, onCreate clears it and
     * opens the live calendar once.
     */
    public static boolean openLiveCalendarOnStart;

    /** 1: the select-course tab shows its own icon; 2: it shows the refresh icon. */
    public int courseTabState = 1;

    /**
     * A slot stays null until its tab is first selected or a tagged fragment is restored into it.
     * selectTab creates a missing one on demand.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    /**
     * A value of -1 means no tab has been shown yet. On that first call, selectTab hides every
     * restored fragment instead of just the previous tab.
     */
    private int currentTabIndex = -1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        tabs = new TextView[]{findViewById(R.id.tab_select_course), findViewById(R.id.tab_course),
                findViewById(R.id.tab_message), findViewById(R.id.tab_my)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            // After recreation the FragmentManager may already hold the tab fragments. Looking
            // them up by tag reuses them instead of adding duplicates.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // newTab normally registers the messages fragment with IMMainManager, but it is skipped
        // for restored fragments, so registration happens here instead.
        if (fragments[TAB_MESSAGE] != null) {
            IMMainManager.setRecentContactsFragment((RecentContactsFragment) fragments[TAB_MESSAGE]);
        }
        // On this first call currentTabIndex is still -1, so every restored fragment except the
        // course one is hidden.
        selectTab(TAB_COURSE);
        // Bus events may be posted from any thread. observeOn moves the handling onto the main
        // thread, because it touches views and fragments.
        addSubscrebe(RxBus.getInstance().observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBusMessage));
        addSubscrebe(RxBus.getInstance().observe(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    // Code 10001 refreshes the course tab only if that fragment already exists.
                    // Otherwise it is ignored.
                    if (code == 10001 && fragments[TAB_COURSE] != null) {
                        ((CourseFragment) fragments[TAB_COURSE]).refreshWithLoginCheck();
                    } else if (code == 9708 && !isFinishing()) { // the server refused the session (BaseRequestCallback)
                        sidInvalidPrompt();
                    }
                }));
        liveEvaluateReceiver.register(this, 0); // live rooms' broadcasts (teacher rating, progress) while the app runs
        // Runs after the tabs and subscriptions are ready, so a jump opens over a working main
        // screen.
        handleIntent(getIntent());
        if (openLiveCalendarOnStart) {
            openLiveCalendarOnStart = false;
            startActivity(new Intent(this, LiveCalendarActivity.class).putExtra("isFromGrowingIO", true));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An intent without extras, such as a plain launch, opens nothing.
        if (extras == null) {
            return;
        }
        // The splash ad's tap opens its page over the main screen.
        if (extras.getInt("start_type") == 10002) {
            WebViewActivity.startWebView(this, extras.getString("intent_key_url"), "");
        }
        // A tapped push opens the target its extras name: a page, as the deep links name them, or a web page.
        if (extras.getSerializable("pushModel") instanceof cn.jpush.android.api.NotificationMessage) {
            String json = ((cn.jpush.android.api.NotificationMessage) extras.getSerializable("pushModel")).notificationExtras;
            try {
                // Null push extras parse as an empty object, so neither target matches and nothing
                // opens. When both fields are present, a LiveCalendar TargetPage wins over a url.
                org.json.JSONObject target = new org.json.JSONObject(json == null ? "{}" : json);
                if ("LiveCalendar".equals(target.optString("TargetPage"))) {
                    startActivity(new Intent(this, LiveCalendarActivity.class).putExtra("isFromGrowingIO", true));
                } else if (!target.optString("url").isEmpty()) {
                    WebViewActivity.startWebView(this, target.optString("url"), "");
                }
            } catch (org.json.JSONException e) {
                // Extras that are not valid JSON are only logged. The main screen stays as it is.
                com.ixleria.android.utils.XLog.info("KPush:", "push extras unread: " + json);
            }
        }
    }

    private void onBusMessage(Message message) {
        // Dispatches on the message's what code. Codes not listed here are ignored.
        switch (message.what) {
            case 10045: // a course bought or chosen on a web page: open it on the course tab
                JSModel jsModel = (JSModel) message.obj;
                // The tab is selected first so that selectTab has created the course fragment
                // before it is cast and called.
                selectTab(TAB_COURSE);
                ((CourseFragment) fragments[TAB_COURSE]).setPendingCourseJump(jsModel.getProductId(), jsModel.getOrderNo());
                break;
            case 1007: // the course list changed
                selectTab(TAB_COURSE);
                ((CourseFragment) fragments[TAB_COURSE]).refreshCourses();
                break;
            case 10040: // a live room asks to rate its teacher
            case 100401: // a replay room (landscape) asks the same
                com.ixleria.android.model.LiveEvaluate evaluate = (com.ixleria.android.model.LiveEvaluate) message.obj;
                // Code 10040 opens the portrait rating screen and 100401 the landscape one. Both
                // get the product, live and group ids, with the group id narrowed to int.
                startActivity(new Intent(this, message.what == 10040 ? com.ixleria.android.course.live.LiveEvaluateActivity.class
                        : com.ixleria.android.course.live.LiveEvaluateLandscpeActivity.class).putExtra("product_id", evaluate.productId)
                        .putExtra("liveId", evaluate.liveId).putExtra("liveGroupId", (int) evaluate.groupId));
                break;
            case 10039: // a live room reports the learner's progress (LiveEvaluateReceiver)
                liveProgress.uploadLiveingProcess((com.ixleria.android.player.model.UploadLiveingProgress) message.obj);
                break;
            case 100391: // the learner left a live room: the time spent there
                liveProgress.uploadLiveingPeriodTime((com.ixleria.android.player.model.UploadLiveingPeriodTimeProgress) message.obj);
                break;
            case 1011: // 去选课 on the empty download queue
                selectTab(TAB_SELECT_COURSE);
                break;
            case 1037: // the select-course page asks for its tab's icon
                // The payload must be an Integer, and updateCourseTab relabels the select-course
                // tab from it.
                courseTabState = (Integer) message.obj;
                updateCourseTab(courseTabState);
                break;
        }
    }

    /**
     * Reselecting the shown tab goes to onTabReselected and changes nothing else. Otherwise the
     * previous tab is hidden and the new one shown in one transaction.
     */
    public void selectTab(int index) {
        if (index == currentTabIndex) {
            onTabReselected(index);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Normally only the previous tab is hidden. On the first call, every non-null slot other
        // than the target is hidden, since several restored fragments may be visible at once.
        if (currentTabIndex >= 0) {
            transaction.hide(fragments[currentTabIndex]);
            tabs[currentTabIndex].setSelected(false);
        } else {
            for (Fragment restored : fragments) {
                if (restored != null && restored != fragments[index]) {
                    transaction.hide(restored);
                }
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // A newly built tab is added under tag "tab" plus its index, the same tag onCreate
            // looks up after recreation.
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // The commit runs synchronously, so the new fragment is attached before the hint and
        // refresh calls below. Allowing state loss keeps it from throwing when it runs after the
        // state is saved.
        transaction.commitNowAllowingStateLoss();
        if (currentTabIndex >= 0) {
            // Hints are set after the commit: first false on the old tab, then true on the new
            // one.
            fragments[currentTabIndex].setUserVisibleHint(false);
        }
        fragments[index].setUserVisibleHint(true); // the course tab syncs the live calendar as it shows
        tabs[index].setSelected(true);
        currentTabIndex = index;
        // The messages and my tabs refresh each time they become shown, but not when they are
        // reselected.
        if (index == TAB_MESSAGE) {
            loadLastMessages();
        }
        if (index == TAB_MY) {
            ((MyFramentByKotlin) fragments[TAB_MY]).refreshMyInfo();
        }
    }

    /**
     * Any index other than 0, 1 or 2 builds the my tab.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case TAB_SELECT_COURSE:
                return new SelectCourseFragment();
            case TAB_COURSE:
                return CourseFragment.newInstance();
            case TAB_MESSAGE:
                RecentContactsFragment recentContacts = new RecentContactsFragment();
                // Registered with IMMainManager as soon as it is created, as onCreate does for a
                // restored one.
                IMMainManager.setRecentContactsFragment(recentContacts);
                return recentContacts;
            default:
                return MyFramentByKotlin.Companion.newInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen while the messages tab is shown reloads its notices too.
        if (currentTabIndex == TAB_MESSAGE) {
            loadLastMessages();
        }
    }

    /** The messages tab's notice rows (live, question, homework, system) and consultation header. */
    private void loadLastMessages() {
        Map<String, String> map = new HashMap<>();
        // The only parameter is the stored session id, which getRequestMap wraps into the request.
        map.put("sid", AppPreferences.getSid());
        NetworkManager network = NetworkManager.getInstance(this);
        network.requestByRxJava(ImApiClient.getApi().getLastMessages(network.getRequestMap(map)), new BaseRequestCallback<LastMessageResponseModel>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(LastMessageResponseModel response) {
                RecentContactsFragment recentContacts = (RecentContactsFragment) fragments[TAB_MESSAGE];
                // The answer is applied only if it carries data and the fragment is still
                // attached. Otherwise it is dropped.
                if (response != null && response.getObj() != null && recentContacts.isAdded()) {
                    recentContacts.setNotification(response, true);
                    recentContacts.initKaoYanHeaderView(response.getObj().getConsultation());
                }
            }
        });
    }

    /**
     * The course tab scrolls to the top and the select-course tab refreshes. Reselecting the
     * messages or my tab does nothing.
     */
    private void onTabReselected(int index) {
        if (index == TAB_COURSE) {
            ((CourseFragment) fragments[TAB_COURSE]).scrollToTop();
        } else if (index == TAB_SELECT_COURSE) {
            ((SelectCourseFragment) fragments[TAB_SELECT_COURSE]).refreshOnTabSelected();
        }
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void showSelectCourse() {
        selectTab(TAB_SELECT_COURSE);
    }

    public void updateCourseTab(int state) {
        courseTabState = state;
        // State 2 shows the refresh label. Any other value shows the normal select-course label.
        tabs[TAB_SELECT_COURSE].setText(state == 2 ? R.string.main_tab_refresh : R.string.main_tab_select_course);
    }

    public void showClientUpgradeDialog() {
        DialogManger.showPromptDialog(this, getString(R.string.main_upgrade_prompt));
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared and the receiver unregistered before super, pairing with the
        // registration in onCreate.
        isAlive = false;
        liveEvaluateReceiver.unregister(this);
        super.onDestroy();
    }
}
