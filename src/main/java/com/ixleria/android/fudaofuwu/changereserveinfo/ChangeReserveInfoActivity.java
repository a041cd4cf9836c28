/*
 * Screen where the user edits a phone number, QQ and Skype contact, working with a presenter in an
 * MVP pair. On create it binds the views, then builds the presenter, attaches itself and asks for
 * the current values. The presenter answers through handleMessage: code 40023 fills in the fields,
 * and code 40017 after a successful save closes the screen. Each field's clear icon is shown only
 * while that field has text. The lifecycle overrides add tracing around the base behaviour and
 * change nothing else.
 */
package com.ixleria.android.fudaofuwu.changereserveinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.GetUserInfoResponse;
import com.ixleria.android.fudaofuwu.changereserveinfo.presenter.ChangeReserveInfoPresenterImpl;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@NBSInstrumented
public class ChangeReserveInfoActivity extends BaseActivity implements MvpView {

	public NBSTraceUnit _nbs_trace;
	/**
	 * Set once in getValues and used by the save click, so it is non-null once onCreate has
	 * finished.
	 */
	private ChangeReserveInfoPresenterImpl mPresenter;
	private EditText mEtPhone;
	private EditText mEtQQ;
	private EditText mChangeSkype;
	private ImageView mIvClearPhone;
	private ImageView mIvClearQQ;
	private ImageView mIvClearSkype;
	private ImageView mBackArrow;
	private TextView mSavePersonalInfo;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_change_reserve_info;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// initView runs before getValues so the fields and text listeners exist before any
		// response writes into the EditTexts.
		initView();
		getValues();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initView() {
		mEtPhone = (EditText) findViewById(R.id.et_change_phone);
		mEtQQ = (EditText) findViewById(R.id.et_change_qq);
		mChangeSkype = (EditText) findViewById(R.id.et_change_skype);
		mIvClearPhone = (ImageView) findViewById(R.id.iv_clear_phone);
		mIvClearQQ = (ImageView) findViewById(R.id.iv_clear_qq);
		mIvClearSkype = (ImageView) findViewById(R.id.iv_clear_skype);
		mBackArrow = (ImageView) findViewById(R.id.iv_change_reserveback_arrow);
		mSavePersonalInfo = (TextView) findViewById(R.id.tv_save_personal_info);

		// The activity is the click handler for all five views, and onClick tells them apart by
		// view id.
		mIvClearPhone.setOnClickListener(this);
		mIvClearQQ.setOnClickListener(this);
		mIvClearSkype.setOnClickListener(this);
		mSavePersonalInfo.setOnClickListener(this);
		mBackArrow.setOnClickListener(this);

		// textChanges emits the current text when subscribed and then every edit, so each clear
		// icon starts hidden for an empty field and also reacts to text set by handleMessage. The
		// doOnSubscribe step hands each Disposable to addSubscrebe.
		RxTextView.textChanges(mEtPhone).doOnSubscribe(new Consumer<Disposable>() {
			@Override
			public void accept(@NonNull Disposable disposable) throws Exception {
				addSubscrebe(disposable);
			}
		}).subscribe(new Consumer<CharSequence>() {
			@Override
			public void accept(@NonNull CharSequence charSequence) throws Exception {
				// Typing one character makes the length 1, so the icon becomes VISIBLE. Clearing
				// the field sets it to GONE, which also removes it from the layout.
				mIvClearPhone.setVisibility(charSequence.length()==0?View.GONE:View.VISIBLE);
			}
		});

		// The QQ field and its clear icon use the same pattern.
		RxTextView.textChanges(mEtQQ).doOnSubscribe(new Consumer<Disposable>() {
			@Override
			public void accept(@NonNull Disposable disposable) throws Exception {
				addSubscrebe(disposable);
			}
		}).subscribe(new Consumer<CharSequence>() {
			@Override
			public void accept(@NonNull CharSequence charSequence) throws Exception {
				mIvClearQQ.setVisibility(charSequence.length()==0?View.GONE:View.VISIBLE);
			}
		});

		// The Skype field and its clear icon use the same pattern.
		RxTextView.textChanges(mChangeSkype).doOnSubscribe(new Consumer<Disposable>() {
			@Override
			public void accept(@NonNull Disposable disposable) throws Exception {
				addSubscrebe(disposable);
			}
		}).subscribe(new Consumer<CharSequence>() {
			@Override
			public void accept(@NonNull CharSequence charSequence) throws Exception {
				mIvClearSkype.setVisibility(charSequence.length()==0?View.GONE:View.VISIBLE);
			}
		});
	}

	private void getValues() {
		mPresenter = new ChangeReserveInfoPresenterImpl();
		mPresenter.attachView(this);
		mPresenter.getUserInfo();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Instrumentation and click tracking run before the switch, and every exit path must call
		// onClickEventExit to pair with this enter call.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		TrackEventHelper.trackOnClick(v);
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.iv_clear_phone:
				mEtPhone.setText("");
				break;
			case R.id.iv_clear_qq:
				mEtQQ.setText("");
				break;
			case R.id.iv_clear_skype:
				mChangeSkype.setText("");
				break;
			case R.id.tv_save_personal_info:
				// Only the phone is required. QQ and Skype are sent even when blank, as empty
				// strings.
				if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
					toast("请输入手机号");
					// Exit is called here because the early return skips the call at the end of
					// the method.
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// The argument order is QQ, phone, Skype, matching changeUserInfo's parameters
				// rather than the order of the fields above.
				mPresenter.changeUserInfo(mEtQQ.getText().toString(), mEtPhone.getText().toString(), mChangeSkype.getText().toString());
				break;
			case R.id.iv_change_reserveback_arrow:
				finish();
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void toast(String message) {
		IxleriaApp.toast(message);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void handleMessage(Message2 msg) {
		// The codes come from ChangeReserveInfoPresenterImpl: 40017 after a successful save, and
		// 40023 with the fetched user info. Any other code is ignored.
		switch (msg.what) {
			case 40017:
				toast(getResources().getString(R.string.fdfw_reserve_time_change_info_success));
				// A successful save shows the success string and closes the screen.
				finish();
				break;
			case 40023:
				// An obj of any other type, or null, is skipped, so a response without data leaves
				// the fields as they are.
				if (msg.obj != null && msg.obj instanceof GetUserInfoResponse.ObjBean) {
					GetUserInfoResponse.ObjBean objBean = (GetUserInfoResponse.ObjBean) msg.obj;
					String phone = objBean.getPhone();
					String qq = objBean.getQQ();
					String skype = objBean.getSkype();
					// A field is overwritten only when the server value is non-empty, so blank
					// values keep what is already there. setSelection moves the cursor to the end,
					// for example to position 11 for an 11-digit phone number.
					if (!TextUtils.isEmpty(phone)) {
						mEtPhone.setText(phone);
						mEtPhone.setSelection(phone.length());
					}
					if (!TextUtils.isEmpty(qq)) {
						mEtQQ.setText(qq);
						mEtQQ.setSelection(qq.length());

					}
					if (!TextUtils.isEmpty(skype)) {
						mChangeSkype.setText(skype);
						mChangeSkype.setSelection(skype.length());
					}
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only records the key press; key handling, including back, stays with the superclass.
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// This and the following lifecycle overrides wrap the base calls with begin and end
		// tracing and change no behaviour.
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
