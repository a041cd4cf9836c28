/*
 * Turns an integer type id into a new fragment instance for OtherActivity's container. Ids 1 to 8
 * each map to one screen: study material list and detail, live reminders, team notices and notice
 * detail, question reminders, homework reminders and the full homework list. Any other id yields
 * null.
 */
package com.ixleria.android.im.expand.studymaterial.help;

import com.ixleria.android.BaseFragment;
import com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment;
import com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment;
import com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment;
import com.ixleria.android.im.expand.notify.fragment.ImHomeworkNotifyFragment;
import com.ixleria.android.im.expand.notify.fragment.ImLiveNotifyFragment;
import com.ixleria.android.im.expand.notify.fragment.ImQuestionNotifyFragment;
import com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialDetailFragment;
import com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment;

public class OtherFragmentFactory {

    /**
     * Each call builds a fresh fragment through that class's newInstance, so nothing is cached
     * between calls. An id of 0, which OtherActivity gets when the extra is missing, or any value
     * above 8 falls through every case and returns null.
     */
    public static BaseFragment getOtherFragment(int typeId) {
        BaseFragment fragment = null;
        switch (typeId) {
            case 1://学习资料列表界面
                fragment = StudyMaterialFragment.newInstance();
                break;
            case 2://学习资料详情界面
                fragment = StudyMaterialDetailFragment.newInstance();
                break;
            case 3://直播提醒
                fragment = ImLiveNotifyFragment.newInstance();
                break;
            case 4://消息通知界面
                fragment = ImTeamNoticeFragment.newInstance();
                break;
            case 5://消息通知详情界面
                fragment = ImTeamNoticeDetailFragment.newInstance();
                break;
            case 6://习题答疑消息提醒
                fragment = ImQuestionNotifyFragment.newInstance();
                break;
            case 7://作业提醒消息
                fragment = ImHomeworkNotifyFragment.newInstance();
                break;
            case 8://全部作业列表界面
                fragment = ImAllHomeworkListFragment.newInstance();
                break;
        }
        return fragment;
    }
}
