/*
 * Lets the user edit one contact value (a phone number, QQ number or Skype name, chosen by the
 * integer "type" extra) and hands it back to the caller. onCreate reads the "type" and "value"
 * extras. initView then sets the field's hint, length limit, keyboard and title for that type,
 * prefills the old value and wires a clear icon whose visibility follows the text. The menu's save
 * item either shows a prompt toast when the field is empty, or returns the text under "value" with
 * result code 1001 and finishes.
 */
package com.ixleria.android.fudaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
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
public class InputReserveWayValueActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	private EditText mEditNumber;
	private ImageView mImgClear;
	private int type;//0:手机号 1:QQ号 2:Skype号
	private String value;
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_input_yu_yue_way_value;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// A missing "type" extra defaults to 0, so the screen then behaves as the phone variant.
		type = getIntent().getIntExtra("type", 0);
		value = getIntent().getStringExtra("value");
		initView();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	
   private void initView() {
	   mEditNumber = (EditText)findViewById(R.id.edit_number);
	   String title = "";
	   // Any type other than 0, 1 or 2 matches no branch: the title stays empty and the field
	   // keeps the hint, filters and input type it has from the layout.
	   if(type == 0){
		   title = "修改手机号";
		   mEditNumber.setHint("请输入手机号码");
		   // setFilters replaces any filters already on the field. The limit is 11 characters for
		   // types 0 and 1 and 30 for type 2.
		   mEditNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		   mEditNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
	   }else if(type == 1){
		   title = "修改QQ号";
		   mEditNumber.setHint("请输入QQ号");
		   mEditNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		   mEditNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
	   }else if(type == 2){
		   title = "修改Skype号";
		   mEditNumber.setHint("请输入Skype号");
		   mEditNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
		   mEditNumber.setInputType(InputType.TYPE_CLASS_TEXT);
	   }
       // The filters are set before this setText, so they also cut the prefilled value: a 12-digit
       // value passed for type 0 shows only its first 11 digits. The selection call puts the
       // cursor after the last character.
       if(!TextUtils.isEmpty(value)){
    	   mEditNumber.setText(value);
    	   mEditNumber.setSelection(mEditNumber.getText().length());
       }
	   getCommonPperation().setTitle(title);

	   mImgClear = (ImageView)findViewById(R.id.img_clear);
	   // textChanges emits the field's current text on subscribe and then on every edit, so the
	   // clear icon starts out matching the prefilled value. The Disposable is handed to
	   // addSubscrebe at subscription time.
	   RxTextView.textChanges(mEditNumber).doOnSubscribe(new Consumer<Disposable>() {
		   @Override
		   public void accept(@NonNull Disposable disposable) throws Exception {
			   addSubscrebe(disposable);
		   }
	   }).subscribe(new Consumer<CharSequence>() {
		   @Override
		   public void accept(@NonNull CharSequence charSequence) throws Exception {
			   mImgClear.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
		   }
	   });

	   mImgClear.setOnClickListener(new View.OnClickListener() {
		   @Override
		   @Instrumented
		   public void onClick(View view) {
			   NBSActionInstrumentation.onClickEventEnter(view, this);
			   TrackEventHelper.trackOnClick(view);
			   VdsAgent.onClick(this, view);
			   // Emptying the field fires a text change, which hides this clear icon through the
			   // subscription above.
			   mEditNumber.setText("");
			   NBSActionInstrumentation.onClickEventExit();
		   }
	   });
   }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_right, menu);
		MenuItem item = menu.findItem(R.id.action_right);
		// The single right-hand action is relabelled as the save button; onOptionsItemSelected
		// recognises it by its id.
		item.setTitle("保存");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
		VdsAgent.onOptionsItemSelected(this, item);
		// Every return path below calls onOptionsItemSelectedExit to match the Enter call above,
		// so any new exit must do the same.
		if(item.getItemId() == R.id.action_right){
			// The length check does not trim, so input made only of spaces counts as filled and is
			// returned.
			if(mEditNumber.getText().toString().length() == 0){
				   String s = "";
				   if(type == 0){
					   s = "请输入手机号码";
				   }else if(type == 1){
					   s = "请输入QQ号";
				   }else if(type == 2){
					   s = "请输入Skype号";
				   }
				   BaseApplication.toast(s);
				   VdsAgent.handleClickResult(new Boolean(true));
				   NBSActionInstrumentation.onOptionsItemSelectedExit();
				   return true;
			   }
			   Intent intent=new Intent();
			   Bundle bundle = new Bundle();
			   bundle.putString("value", mEditNumber.getText().toString());
			   intent.putExtras(bundle);
			   // The caller reads the edited text from the "value" extra when the result code is
			   // 1001.
			   setResult(1001, intent);
			   finish();
		   VdsAgent.handleClickResult(new Boolean(true));
		   NBSActionInstrumentation.onOptionsItemSelectedExit();
		   return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		NBSActionInstrumentation.onOptionsItemSelectedExit();
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The remaining lifecycle overrides only wrap the super call with the monitoring agent's begin
	 * and end hooks.
	 */
	@Override
	protected void onRestart() {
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
