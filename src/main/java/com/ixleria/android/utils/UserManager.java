/*
 * Keeps the logged-in user in sync across preferences, the download managers, the push service and
 * a single-row user table. saveUser stores the session, updateUser and getCurrentUser edit and
 * read the stored row, and deleteUser clears it all on logout. Database errors are printed and
 * swallowed, so callers see a null user or false rather than an exception.
 */
package com.ixleria.android.utils;

import com.growingio.android.sdk.collection.GrowingIO;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.UserDao;
import com.ixleria.android.model.User;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownloadManager2;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.kpush.KPush;
import com.tencent.smtt.sdk.CookieManager;

public class UserManager {
    /**
     * Writes the sid and ids to preferences and the download managers, then replaces the stored
     * user. bindAlias reads the user id back from preferences, so it must run after setUserId.
     */
    public static void saveUser(User user) {
        AppPreferences.setSid(user.getSid());// 保存sid
        AppPreferences.setUserId(user.getUser_id());
        AppPreferences.setUserName(user.getUser_name());

        DownloadManager2.getInstance().setSid(user.getSid());
        KLiveDownloadManager.getInstance(BaseApplication.getBaseApplication()).setIds(user.getUser_id(), user.getSid());


        UserDao dao = BaseApplication.getDaoSession().getUserDao();

        try {
            // Clearing existing rows first keeps the table to at most one user, which
            // getCurrentUser relies on.
            if (dao.count() > 0) {
                dao.deleteAll();
            }

            dao.insertOrReplace(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

        KPush.getInstance().bindAlias(AppPreferences.getUserId());
    }

    public static void updateUser(User user) {
        UserDao dao = BaseApplication.getDaoSession().getUserDao();

        try {
            // save inserts or updates by key without clearing other rows.
            dao.save(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static User getCurrentUser() {
        UserDao dao = BaseApplication.getDaoSession().getUserDao();

        User user = null;
        try {
            // Takes the first row only; it is null when the table is empty or the query fails.
            user = dao.queryBuilder().limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * 清除保存的用户信息
     */
    public static void deleteUser() {
        // Unbinds push, clears analytics identity, stops downloads and cookies, then resets
        // preferences and deletes all stored users.
        KPush.getInstance().unBindAlias();
        GrowingIO.getInstance().clearUserId();
        DownloadFacade.stopAll();
        DownloadFacade.stopLiveDownloads();

        CookieManager.getInstance().removeAllCookie();

        AppPreferences.setUserId("");
        AppPreferences.setSid("");

        // cdn site 恢复初始化的设置
        AppPreferences.setCurrentCdnSiteName("默认");
        AppPreferences.setCurrentCdnSiteDomain("");
        AppPreferences.setCurrentM3u8SiteName("默认");
        AppPreferences.setCurrentM3u8SiteDomain("");

        AppPreferences.setH5AppGroupBuyOrder("");

        UserDao dao = BaseApplication.getDaoSession().getUserDao();

        try {
            dao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed count is reported as no saved user.
     */
    public static boolean hasSavedUser() {
        UserDao dao = BaseApplication.getDaoSession().getUserDao();

        try {
            return dao.count() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
