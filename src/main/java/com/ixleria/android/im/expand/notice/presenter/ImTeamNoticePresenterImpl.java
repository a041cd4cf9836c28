/*
 * Implements the team-notice requests. Each one builds a parameter map with the session id from
 * AppPreferences and the team id, passes it through NetworkManager.getRequestMap, and runs the
 * resulting ImApiClient observable with requestByRxJava. Results reach the view as Message2
 * objects obtained for getView(), told apart by their what code. The unread request sends 60002,
 * the list sends 60003 on success and 60004 on error, and marking a notice read dispatches
 * nothing.
 */
package com.ixleria.android.im.expand.notice.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeListResponse;
import com.ixleria.android.im.expand.notice.model.ImUnreadTeamNoticeResponse;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ImTeamNoticePresenterImpl extends ImTeamNoticePresenter {

    @Override
    public void getUnreadNotice(String tid) {
        // The accid is the current NimUIKit account; the map is only the input to getRequestMap,
        // whose result is what the API receives.
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("sid", AppPreferences.getSid());
        signParams.put("accid", NimUIKit.getAccount());
        signParams.put("tid", tid);
        Observable<ImUnreadTeamNoticeResponse> observable = ImApiClient.getApi().getUnreadTeamNotice(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(signParams));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ImUnreadTeamNoticeResponse>() {

            @Override
            public void onRequestPre() {

            }

            // Failures are dropped, so the view gets no message when the unread request fails.
            @Override
            public void onRequestError(IxleriaException exception) {

            }

            @Override
            public void requestSuccess(ImUnreadTeamNoticeResponse response) {

                // 60002 carries the ImUnreadTeamNoticeResponse as obj.
                Message2 message2 = Message2.obtain(getView());
                message2.what = 60002;
                message2.obj = response;
                message2.dispatch();

            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    @Override
    public void getTeamNotices(int page, String tid) {
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("sid", AppPreferences.getSid());
        // The page number becomes a decimal string, for example 3 becomes "3". Unlike the other
        // two requests, no accid is sent.
        signParams.put("currentPage", page + "");
        signParams.put("tid", tid);
        Observable<ImTeamNoticeListResponse> observable = ImApiClient.getApi().getTeamNoticeList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(signParams));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ImTeamNoticeListResponse>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException exception) {

                // The only error that reaches the view. obj here is the error message string, not
                // a response, so the view must check what before casting obj.
                Message2 message2 = Message2.obtain(getView());
                message2.what = 60004;
                message2.obj = exception.getErrorMessage();
                message2.dispatch();

            }

            @Override
            public void requestSuccess(ImTeamNoticeListResponse response) {

                Message2 message2 = Message2.obtain(getView());
                // 60003 carries the ImTeamNoticeListResponse page as obj.
                message2.what = 60003;
                message2.obj = response;
                message2.dispatch();

            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    @Override
    public void setNoticeReaded(int noticeId, String tid) {
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("sid", AppPreferences.getSid());
        signParams.put("accid", NimUIKit.getAccount());
        // The notice id is sent as a string, for example 42 becomes "42".
        signParams.put("noticeId", noticeId + "");
        signParams.put("tid", tid);
        Observable<BaseResponseMode> observable = ImApiClient.getApi().setTeamNoticeRead(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(signParams));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException exception) {

            }

            // Fire-and-forget: neither success nor failure is reported to the view.
            @Override
            public void requestSuccess(BaseResponseMode response) {

            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
