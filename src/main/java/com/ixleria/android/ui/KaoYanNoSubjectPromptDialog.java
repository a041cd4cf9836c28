/*
 * A prompt dialog whose only configuration is the ok callback passed through its nested Builder.
 * When the dialog is first shown, onCreate inflates the layout and wires the two buttons. The ok
 * button calls the callback and then dismisses; the cancel button only dismisses. show, cancel and
 * dismiss catch and drop any exception the base Dialog throws.
 */
package com.ixleria.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class KaoYanNoSubjectPromptDialog extends Dialog{

	
	private Builder builder;

	private KaoYanNoSubjectPromptDialog(Builder builder, Context context) {
		super(context, R.style.NormalDialog);
		// Holding the Builder by reference means a callback set after build() but before the first
		// show() is still used.
		this.builder = builder;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoyan_no_subject_prompt_layout);
		initView();
		// Must follow setContentView, because the button lookups need the inflated layout.
		setValue();
	}
	
	 @Override
	    public void show() {
	        try {
	            super.show();
	            VdsAgent.showDialog(this);
	        } catch (Exception e) {
	        }
	    }
	 
	 @Override
	 public void cancel() {
		 try {
			 super.cancel();
		 } catch (Exception e) {
		 }
	 }

	 @Override
	 public void dismiss() {
	        try {
	            super.dismiss();
	        } catch (Exception e) {
	        }
	 }

	private void setValue() {
		// With no builder, tapping either button does nothing.
		if (builder == null)
			return;
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				// The callback must be set through the Builder; if it is null, this throws
				// NullPointerException and the dialog stays open.
				builder.onClickListener.onClick(v);
				// Dismissal waits for the callback to return.
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	private void initView() {
		
	}
	
	public static class Builder {
		View.OnClickListener onClickListener;

		public Builder setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			return this;
		}

		/**
		 * The returned dialog is not yet visible.
		 */
		public KaoYanNoSubjectPromptDialog build(Context context) {
			KaoYanNoSubjectPromptDialog dialog = new KaoYanNoSubjectPromptDialog(this, context);
			return dialog;
		}
	}
	
	
}
