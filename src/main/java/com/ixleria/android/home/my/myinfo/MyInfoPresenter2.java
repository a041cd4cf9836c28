/*
 * Loads and edits the user's profile screen. loadInfo starts three signed requests for profile,
 * menu entries and study time, and each callback copies server values into the cached current user
 * or into AppPreferences. Study time is shown first from the JSON cached by the last successful
 * reply, then refreshed. uploadAvatar posts the image as hand-built multipart over
 * HttpURLConnection on the io scheduler, and updateInfo sends only non-empty fields; a success
 * from either calls loadInfo again so the cached user matches the server. Callbacks that touch the
 * view return early once getView() is null.
 */
package com.ixleria.android.home.my.myinfo;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.UserApiProvider;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.User;
import com.ixleria.android.ucenter.model.Menu;
import com.ixleria.android.ucenter.model.MenuListBean;
import com.ixleria.android.ucenter.model.StudyLengthBean;
import com.ixleria.android.ucenter.model.UserInfoBean;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.rx.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class MyInfoPresenter2 extends MyInfoPresenter {

    /**
     * One API instance per presenter, used by loadInfo and updateInfo to build their request
     * observables.
     */
    private UserApiProvider.UserApi userApi = UserApiProvider.getUserApi();

    @Override
    public void loadInfo() {
        // With no attached view or no saved user, loadInfo requests nothing, so the reloads from
        // uploadAvatar and updateInfo also do nothing then.
        if (getView() == null) {
            return;
        }
        if (!UserManager.hasSavedUser()) {
            return;
        }
        //发起三个数据请求
        Map<String, String> map = new HashMap<>();
        // The same map, holding only the session id, is handed to all three requests below.
        map.put("sid", AppPreferences.getSid());
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map);
        Observable<UserInfoBean> userInfoObservable = userApi.getUserInfo(map);
        Observable<MenuListBean> menuObservable = userApi.getMyMenu(map);
        Observable<StudyLengthBean> studyLengthObservable = userApi.getStudyLength(map);
        //用户信息
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(userInfoObservable, new BaseRequestCallback<UserInfoBean>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(UserInfoBean userInfoBean) {
                handleUserInfo(userInfoBean);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.dealWithException(e);
            }

            @Override
            public void onRequestComplete() {

            }

            // Copies the returned fields onto the cached current user rather than replacing it, so
            // fields not copied here, such as the coupon and protocol URLs set by the menu
            // callback, keep their values.
            private void handleUserInfo(UserInfoBean userInfoBean) {
                if (getView() == null) {
                    return;
                }
                User user = UserManager.getCurrentUser();
                // With no cached user or no obj in the reply, nothing is saved and the view is not
                // told to finish.
                if (user != null && userInfoBean.getObj() != null) {
                    User userInfo = userInfoBean.getObj();
                    user.setReal_name(userInfo.getReal_name());
                    user.setSex(userInfo.getSex());
                    user.setMobile_number(userInfo.getMobile_number());
                    user.setQq_number(userInfo.getQq_number());
                    user.setIsRealNameLocked(userInfo.getIsRealNameLocked());
                    user.setHeadImage(userInfo.getHeadImage());
                    user.setNick_name(userInfo.getNick_name());
                    user.setUser_name(userInfo.getUser_name());
                    user.setRegisterTime(userInfo.getRegisterTime());
                    //判断 interestIds 是否 修改了
                    String userInfoInterestIds = userInfo.getInterestIds() == null ? "" : userInfo.getInterestIds();//获取新的 interestId
                    String lastInterestId = AppPreferences.getInterestIds();//本地存储的 interestIds
                    if (!userInfoInterestIds.equals(lastInterestId)) {//interestIds（兴趣标签的id）已经变更
                        AppPreferences.setInterestIds(userInfo.getInterestIds());
                        //通知兴趣标签已变更
                        Message message = new Message();
                        message.what = 10078;
                        RxBus.getInstance().post(message);
                    }
                    // updateUser persists the edited user before the view is told to finish.
                    UserManager.updateUser(user);
                    getView().finishWithResult();
                }
            }
        });
        //我的菜单
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(menuObservable, new BaseRequestCallback<MenuListBean>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(MenuListBean menuListBean) {
                handleMenuList(menuListBean);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.dealWithException(e);
            }

            @Override
            public void onRequestComplete() {

            }

            // Each entry's menuType picks where its URL and attachment values go: types 2, 5, 6
            // and 7 write onto the cached user, the listed others go into AppPreferences, and
            // types without a case, such as 9, 12 or 15, are ignored.
            private void handleMenuList(MenuListBean menuListBean) {
                if (getView() == null) {
                    return;
                }
                User user = UserManager.getCurrentUser();
                List<Menu> menuList = menuListBean.getObj();
                // An empty or missing list, or no cached user, skips the loop but still falls
                // through to updateUser and finishWithResult.
                if (menuList != null && user != null && menuList.size() > 0) {
                    for (Menu menu : menuList) {
                        switch (menu.getMenuType()) {
                            case 1://我的订单
                                AppPreferences.setH5MyOrderUrl(menu.getUrl());
                                // Attachments are optional; when absent, the previously stored
                                // unpaid-order count is left as it was.
                                if (menu.getAttachments() != null) {
                                    AppPreferences.setNoPayOrderNum(menu.getAttachments().getNoPayOrderNun());
                                }
                                break;
                            case 2://优惠券
                                user.setCouponUrl(menu.getUrl());
                                if (menu.getAttachments() != null) {
                                    user.setExpiredCouponNum(menu.getAttachments().getExpiredCouponNum());
                                }
                                break;
                            case 3://蚁币
                                AppPreferences.setH5AppMyDeposit(menu.getUrl());
                                break;
                            case 4://配送地址
                                AppPreferences.setH5AppExpressUrl(menu.getUrl());
                                if (menu.getAttachments() != null) {
                                    AppPreferences.setSelectExpress(menu.getAttachments().isSelectExpress());
                                    AppPreferences.setUnselectedExpress(menu.getAttachments().getUnselectedExpress());
                                }
                                break;
                            case 5://定制协议

                                user.setProtocolUrl(menu.getUrl());
                                if (menu.getAttachments() != null) {
                                    user.setOpenProtocolNum(menu.getAttachments().getOpenProtocolNum());
                                }
                                break;
                            case 6://客服微信号
                                if (menu.getAttachments() != null) {
                                    user.setWxStatus(menu.getAttachments().getWxStatus());
                                }
                                break;
                            case 7://学习记录
                                user.setNeedLearningSummary(menu.getDisplay());
                                user.setLearningSummaryUrl(menu.getUrl());
                                break;
                            case 8:
                                AppPreferences.setH5AskUrl(menu.getUrl());
                                break;
                            case 10://联通免流
                                AppPreferences.setH5UnicomFreeFlowUrl(menu.getUrl());
                                break;
                            case 11://推荐有奖
                                AppPreferences.setH5AppRecommendUrl(menu.getUrl());
                                break;
                            case 13://拼团订单
                                // A type 13 entry with display false stores an empty group-buy URL
                                // instead of keeping the old one.
                                if (menu.getDisplay()) {
                                    AppPreferences.setH5AppGroupBuyOrder(menu.getUrl());
                                } else {
                                    AppPreferences.setH5AppGroupBuyOrder("");
                                }
                                break;
                            case 14:
                                // With no attachments, the stored exam time becomes -1 rather than
                                // keeping the previous value.
                                if (menu.getAttachments() == null) {
                                    AppPreferences.setMyDjsTime(-1L);
                                } else {
                                    AppPreferences.setMyDjsTime(menu.getAttachments().getExamTime());
                                }
                                break;
                            case 16://帮助与客服
                                AppPreferences.setH5HelpUrl(menu.getUrl());
                                break;
                        }
                    }
                }
                UserManager.updateUser(user);
                getView().finishWithResult();
            }
        });
        // Shows the last cached study-time reply at once, before the request below returns; an
        // empty cache shows nothing until the reply arrives.
        String studyNetData = AppPreferences.getStudyNetData();
        if (!TextUtils.isEmpty(studyNetData)) {
            Gson gson = new Gson();
            StudyLengthBean lengthBean = gson.fromJson(studyNetData, StudyLengthBean.class);
            showStudyLength(lengthBean);
        }

        //学习时长
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(studyLengthObservable, new BaseRequestCallback<StudyLengthBean>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(StudyLengthBean studyLengthBean) {
                handleStudyLength(studyLengthBean);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.dealWithException(e);
            }

            @Override
            public void onRequestComplete() {

            }

            private void handleStudyLength(StudyLengthBean studyLengthBean) {
                if (getView() == null) {
                    return;
                }
                // The reply is cached as JSON before display, so the next loadInfo can show it
                // immediately through the cached-data block above.
                Gson gson = new Gson();
                AppPreferences.setStudyNetData(gson.toJson(studyLengthBean));
                showStudyLength(studyLengthBean);
            }
        });
    }

    /**
     * Wraps the bean in a Message2 obtained for the current view, with what set to 80006, and
     * dispatches it. Used both for cached data and for fresh replies.
     */
    private void showStudyLength(StudyLengthBean p) {
        Message2 m = Message2.obtain(getView());
        m.what = 80006;
        m.obj = p;
        m.dispatch();
    }

    @Override
    public void uploadAvatar(final File file) {
        if (getView() == null) {
            return;
        }
        // Every path that reaches the view after this, in onNext or onError, calls hideLoading.
        getView().showLoading();
        // postAvatar does blocking network I/O, so the emitter runs on the io scheduler and
        // results are observed on the main thread where the view is updated. A null reply, or one
        // without a code field, becomes 1, which the observer treats as a generic failure.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                JSONObject jsonObject = postAvatar(file, AppPreferences.getSid());
                if (jsonObject == null) {
                    e.onNext(1);
                } else {
                    if (jsonObject.has("code")) {
                        e.onNext(jsonObject.getInt("code"));
                    } else {
                        e.onNext(1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            // Reached when subscribe throws, for example a code field that is not an int or an
            // IOException while postAvatar closes the file. Shows the same error toast as an
            // unknown code.
            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(IxleriaApp.getInstance().getResources().getString(R.string.my_info_upload_avatar_error));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                // Hands the Disposable to addSubscrebe from the base presenter.
                addSubscrebe(d);
            }

            @Override
            public void onNext(Integer resultCod) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Code 0 reloads the profile so the new head image reaches the cached user. Code
                // 9708 goes to onUpdateFailed instead of a toast, and every other code, including
                // the 1 produced above, shows the error toast.
                if (resultCod == 0) {//成功
                    loadInfo();
                    getView().toast(IxleriaApp.getInstance().getResources().getString(R.string.my_info_upload_avatar_success));
                } else if (resultCod == 9708) {
                    getView().onUpdateFailed();
                } else {
                    getView().toast(IxleriaApp.getInstance().getResources().getString(R.string.my_info_upload_avatar_error));
                }
            }
        });
    }

    @Override
    public void updateInfo(String realName, String nickName, String sex, String mobile, String qqNumber) {
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        // Null or empty arguments are left out of the request rather than sent blank, so a caller
        // can change one field by passing empty strings for the rest.
        if (!TextUtils.isEmpty(realName)) {
            map.put("realname", realName);
        }
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickname", nickName);
        }
        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", sex);
        }
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(qqNumber)) {
            map.put("qq_number", qqNumber);
        }
        Observable<BaseResponseMode> update = userApi.updateUserInfo(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(update, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                handleUpdateResult(baseResponseMode);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                IxleriaApp.dealWithException(e);
            }

            @Override
            public void onRequestComplete() {

            }

            // The reply body is not inspected: any success triggers loadInfo so the edited values
            // are read back from the server, then the loading indicator is hidden.
            private void handleUpdateResult(BaseResponseMode baseResponseMode) {
                if (getView() == null) {
                    return;
                }
                loadInfo();
                getView().hideLoading();
            }
        });
    }

    //以 multipart 方式上传头像，返回服务端的 JSON，失败时返回 null
    private JSONObject postAvatar(File avatar, String sid) throws IOException {
        // Both handles start as null so the finally block releases only what was opened. Any
        // exception in the body is caught and printed, and the method then returns null, the same
        // as a non-200 status.
        HttpURLConnection conn = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(avatar);
            // The session id goes in the query string, together with app_id and the validation
            // signature from buildParams, URL-encoded as UTF-8; only the image goes in the
            // multipart body.
            String params = URLEncodedUtils.format(buildParams(new BasicNameValuePair("sid", sid)), HTTP.UTF_8);
            String url = ServerConfig.getInstance().getBaseUrl() + "/sns/saveheadimg?" + params;
            // Passing the string through HttpGet parses it into a URI before it becomes a URL.
            URL realURL = new HttpGet(url).getURI().toURL();
            HttpURLConnection realConn = (HttpURLConnection) realURL.openConnection();
            conn = realConn;
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The boundary declared here must match the delimiter line written before the part and
            // the closing line with trailing dashes.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "------------------319831265358979362846");
            conn.connect();
            OutputStream os = conn.getOutputStream();
            DataOutputStream output = new DataOutputStream(os);
            output.writeBytes("--" + "------------------319831265358979362846" + "\r\n");
            // The part is always labelled as a JPEG, whatever the file's actual format.
            output.writeBytes("Content-Disposition: form-data; name=\"image,jpeg\";filename=\"" + "image.jpeg" + "\"" + "\r\n");
            output.writeBytes("Content-Type: image/jpeg" + "\r\n");
            output.writeBytes("\r\n");
            byte[] buffer;
            int maxBufferSize = 8 * 1024;
            // Copies the file in chunks of at most 8 KiB, sizing each read by fis.available(). A
            // 20,000-byte file goes out as 8192, 8192 and 3616 bytes; then nothing is available,
            // the next read asks for 0 bytes, returns 0 and ends the loop.
            int bufferSize = Math.min(fis.available(), maxBufferSize);
            buffer = new byte[bufferSize];
            int bytesRead = fis.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                output.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fis.available(), maxBufferSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }
            output.writeBytes("\r\n");
            output.writeBytes("--" + "------------------319831265358979362846" + "--" + "\r\n");
            output.flush();
            output.close();
            // Any status other than 200 returns null, which uploadAvatar turns into code 1.
            int rc = conn.getResponseCode();
            if (rc != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so the reply is joined into one string before parsing. A
            // body that is not a JSON object throws, is caught below, and yields null.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    //加入 app_id 与额外参数，按参数名排序后追加签名
    private List<NameValuePair> buildParams(NameValuePair... extraParams) {
        // Builds the parameter list from app_id plus each non-null extra pair, sorted by name with
        // String.compareTo and then signed by generateSign with the configured key. The validation
        // pair is appended after signing, so it is neither signed nor sorted. For the single sid
        // extra, the order is app_id, sid, validation.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_id", ServerConfig.getInstance().getAppId()));
        if (extraParams != null && extraParams.length > 0) {
            for (NameValuePair extraParam : extraParams) {
                if (extraParam != null) {
                    list.add(extraParam);
                }
            }
        }
        // Sorting before signing gives generateSign the same list for the same parameters,
        // whatever order the extras were passed in.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((NameValuePair) lhs).getName().compareTo(((NameValuePair) rhs).getName());
            }
        });
        String code = NetworkManager.generateSign(IxleriaApp.getInstance(), list, ServerConfig.getInstance().getSignKey());
        list.add(new BasicNameValuePair("validation", code));
        return list;
    }
}
