/*
 * Listens to five setting rows. One starts an update check through the presenter, and the others
 * open their screens. The presenter is attached in onCreate, detached in onDestroy, and answers
 * through handleMessage, where only a 50007 message carrying a CheckUpdateResponse is acted on.
 * When that answer offers a newer version, its URL, code and name go to the app-wide ApkUpdater.
 */
package com.ixleria.android.home.my.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.download.apkdownloader.ApkUpdater;
import com.ixleria.android.download.apkdownloader.entity.UpdateEntity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.my.DeveloperActivityByKotlin;
import com.ixleria.android.home.my.changepwd.VerifyOldPasswordActivity;
import com.ixleria.android.home.my.learningrecord.LearningRecordActivity;
import com.ixleria.android.home.my.snsbind.SnsBindActivity;
import com.ixleria.android.model.CheckUpdateResponse;
import com.ixleria.android.utils.ServerConfig;

/**
 * 设置: app-update check (SettingPresenter, message 50007), and the entries to the account-safety
 * (bound phone, social accounts), password, learning-record and developer screens.
 */
public class SettingActivity extends BaseActivity implements MvpView {

    private SettingPresenter presenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingPresenterImpl();
        presenter.attachView(this);
        // Every row uses this activity as its click listener, and onClick tells the rows apart by
        // view id.
        findViewById(R.id.layout_check_update).setOnClickListener(this);
        findViewById(R.id.layout_account_safe).setOnClickListener(this);
        findViewById(R.id.layout_change_password).setOnClickListener(this);
        findViewById(R.id.layout_learning_record).setOnClickListener(this);
        findViewById(R.id.layout_developer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_check_update) {
            // The loading indicator shows before the check. The configured app id, 1 and true are
            // passed to the presenter as they are.
            showLoading();
            presenter.checkUpdate(ServerConfig.getInstance().getAppId(), 1, true);
        } else if (id == R.id.layout_account_safe) {
            startActivity(new Intent(this, SnsBindActivity.class));
        } else if (id == R.id.layout_change_password) {
            startActivity(new Intent(this, VerifyOldPasswordActivity.class));
        } else if (id == R.id.layout_learning_record) {
            startActivity(new Intent(this, LearningRecordActivity.class));
        } else if (id == R.id.layout_developer) {
            startActivity(new Intent(this, DeveloperActivityByKotlin.class));
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        if (message.what == 50007 && message.obj instanceof CheckUpdateResponse) {
            CheckUpdateResponse response = (CheckUpdateResponse) message.obj;
            // An update counts as offered only when a version object exists with status 2. For
            // example, status 1 or a missing appVersion shows the up-to-date toast and starts no
            // download.
            boolean offered = response.getObj() != null && response.getObj().getAppVersion() != null
                    && response.getObj().getAppVersion().getStatus() == 2;
            toast(getString(offered ? R.string.setting_update_offered : R.string.setting_update_latest));
            if (offered) { // the updater set up by IxleriaApp downloads the APK and opens the installer
                CheckUpdateResponse.ObjBean.AppVersionBean version = response.getObj().getAppVersion();
                // The version's URL, code and name make up the entity, and null is passed as the
                // second argument.
                ApkUpdater.get().update(new UpdateEntity(version.getDownloadUrl(), version.getVersionCode(), version.getVersionName()), null);
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context the MvpView contract asks for.
        return this;
    }

    @Override
    public void toast(String text) {
        IxleriaApp.toast(text);
    }

    @Override
    protected void onDestroy() {
        // Detaching pairs with the attachView call in onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
