/*
 * Shows homework notifications by giving the shared paged list fragment a homework adapter and
 * notice type 3. Row clicks are routed by the notice's own type. A type-3 notice opens the
 * homework detail screen for the current account, team id and homework id. A type-4 notice fetches
 * exam homework detail through a view that is created lazily and kept in the base class, which
 * releases it in onDestroy. Without a network connection, a click only shows an error toast.
 */
package com.ixleria.android.im.expand.notify.fragment;

import android.os.Bundle;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.expand.homework.ExamHomeworkDetailView;
import com.ixleria.android.im.expand.homework.ui.HomeworkDetailActivity;
import com.ixleria.android.im.expand.notify.adapter.ImHomeworkAdapter;
import com.ixleria.android.im.expand.notify.adapter.ImNotifyBaseAdapter;
import com.ixleria.android.im.expand.notify.model.HomeworkCustomExtension;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;

/**
 * 作业通知
 */
public class ImHomeworkNotifyFragment extends ImNotifyBaseFragment
        implements MvpView, ImNotifyBaseAdapter.OnItemClickListener{

    /**
     * The arguments bundle is empty, and this fragment reads nothing from it.
     */
    public static ImHomeworkNotifyFragment newInstance(){
        ImHomeworkNotifyFragment fragment = new ImHomeworkNotifyFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public ImNotifyBaseAdapter getAdapter() throws NullPointerException {
        // When detached this returns null, which makes the base fragment stop before creating the
        // presenter or sending any request.
        return getActivity()==null?null:new ImHomeworkAdapter(getActivity());
    }

    @Override
    public void onItemClick(Object content) {

        if(content instanceof HomeworkCustomExtension){
            HomeworkCustomExtension homeworkCustomExtension = (HomeworkCustomExtension)content;

            // All three levels must be present because both branches read their ids from the
            // homework parameters.
            if(homeworkCustomExtension != null && homeworkCustomExtension.getImNoticeContent() != null
                    && homeworkCustomExtension.getImNoticeContent().getHomeworkParms() !=null) {
                // Context is checked before the network probe, which needs it.
                if (getContext() == null) return;
                if (NetworkUtil.isNetAvailable(getContext())) {

                    // Notice types other than 3 and 4 are ignored.
                    if(homeworkCustomExtension.getImNoticeType() == 3) {
                        HomeworkDetailActivity.start(getContext(), NimUIKit.getAccount(),
                                homeworkCustomExtension.getImNoticeContent().getHomeworkParms().getTid(),
                                homeworkCustomExtension.getImNoticeContent().getHomeworkParms().getHomeworkId());
                    }else if(homeworkCustomExtension.getImNoticeType() == 4){
                        // Created once and reused for later type-4 clicks; the base fragment's
                        // onDestroy releases it.
                        if (mExamHomeworkDetailView==null){
                            mExamHomeworkDetailView=new ExamHomeworkDetailView(getActivity());
                        }
                        // The exam detail request needs the homework id and class id, where type 3
                        // uses the team id.
                        mExamHomeworkDetailView.getExamHomeworkDetail(homeworkCustomExtension.getImNoticeContent().getHomeworkParms().getHomeworkId(),

                                homeworkCustomExtension.getImNoticeContent().getHomeworkParms().getClassId());


                    }
                } else {
                    IxleriaApp.toast(getContext().getString(R.string.net_error));
                }
            }
        }
    }

    @Override
    public int initNotifyType() {
        // Type 3 is sent with every page request made for this list.
        return 3;
    }
}
