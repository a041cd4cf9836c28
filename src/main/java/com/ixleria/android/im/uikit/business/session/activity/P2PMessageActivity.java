/*
 * Hosts the message fragment for one session; the account and session type come from the launching
 * intent and go to the fragment as its arguments. onCreate also installs the toolbar as the action
 * bar. For P2P sessions it attaches the return visit presenter and asks it to send for the
 * account, and onDestroy detaches it. Picked or captured images return through onActivityResult,
 * become a File and are sent through the fragment as an image message.
 */
package com.ixleria.android.im.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.returnvisit.presenter.ReturnVisitPresenterImpl;
import com.ixleria.android.im.uikit.business.session.actions.ImageAction;
import com.ixleria.android.im.uikit.business.session.fragment.MessageFragment;
import com.ixleria.android.im.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 单聊页面：放一个 MessageFragment；右上角看对方资料；选图/拍照的结果作为图片消息发出；进入与老师的单聊时发出回访消息
 */
public class P2PMessageActivity extends UI implements MvpView {
    /**
     * Set in onCreate and used later to send image messages; protected so subclasses can reach it.
     */
    protected MessageFragment fragment;
    private final ReturnVisitPresenterImpl returnVisitPresenter = new ReturnVisitPresenterImpl();

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        // The keys "account" and "type" are read back in onCreate, onMenuClick and
        // onActivityResult, so an intent built another way must set both.
        intent.putExtra("account", account);
        intent.putExtra("type", SessionTypeEnum.P2P);
        context.startActivity(intent);
    }

    /**
     * Subclasses may return another fragment, and it still receives the intent extras as
     * arguments.
     */
    protected MessageFragment newFragment() {
        return new MessageFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        // The chat's toolbar is its action bar, so the session info item (onCreateOptionsMenu) shows on it.
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));
        fragment = newFragment();
        fragment.setArguments(getIntent().getExtras());
        // commitNow adds the fragment synchronously instead of queuing the transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, fragment).commitNow();
        // Compares enum identity; intents from start always carry P2P, so the branch runs for
        // them.
        if (getIntent().getSerializableExtra("type") == SessionTypeEnum.P2P) {
            // Attached before the send and detached in onDestroy.
            returnVisitPresenter.attachView(this);
            returnVisitPresenter.sendReturnVisitMessage(getIntent().getStringExtra("account"));
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before super so the presenter drops this activity before teardown.
        returnVisitPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The presenter's view callbacks are accepted here and do nothing.
     */
    @Override
    public void handleMessage(Message2 message) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ID 1 is the only item added here.
        menu.add(0, 1, 0, R.string.im_session_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no item check, so any selected item opens the info page.
        onMenuClick();
        return true;
    }

    protected void onMenuClick() {
        // Passes no team ID for a single chat.
        UserInfoActivity.start(this, getIntent().getStringExtra("account"), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data send nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        File file = null;
        // Gallery result: the picked URI is turned into a file path.
        if (requestCode == ImageAction.REQUEST_PICK && data.getData() != null) {
            file = pathOf(data.getData());
        } else if (requestCode == ImageAction.REQUEST_CAMERA && data.getExtras() != null) {
            file = save((Bitmap) data.getExtras().get("data"));
        }
        String account = getIntent().getStringExtra("account");
        SessionTypeEnum type = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        // file stays null when resolving or saving fails, or for any other request code, and then
        // nothing is sent.
        if (file != null) {
            fragment.sendMessage(MessageBuilder.createImageMessage(account, type, file, file.getName()));
        }
    }

    private File pathOf(Uri uri) {
        // Asks the media provider for the DATA column, which holds the file path.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    private File save(Bitmap bitmap) {
        // A millisecond timestamp in the name, as in camera_<millis>.jpg, keeps captures from
        // overwriting each other.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100, and try-with-resources closes the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            // A write failure returns null, so onActivityResult sends nothing.
            return null;
        }
    }
}
