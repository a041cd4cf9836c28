/*
 * A two-button prompt dialog configured through its nested Builder, which holds only a click
 * callback. build() just constructs the dialog. The layout is inflated and the buttons are wired
 * in onCreate, which Dialog runs on the first show(). The ok button runs the builder's callback
 * and then closes the dialog; the cancel button only closes it. show, cancel and dismiss swallow
 * any exception from the base Dialog.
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

public class KaoYanChangePromptDialog extends Dialog{

	
	private Builder builder;

	private KaoYanChangePromptDialog(Builder builder, Context context) {
		super(context, R.style.NormalDialog);
		// The dialog keeps a reference to the Builder rather than copying it, so setter calls made
		// after build() but before the first show() still take effect.
		this.builder = builder;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoyan_change_prompt_layout);
		initView();
		// setValue must come after setContentView, because findViewById returns null before the
		// layout is set.
		setValue();
	}
	
	 @Override
	    public void show() {
	        // If super.show() throws, the exception is dropped and VdsAgent.showDialog is skipped,
	        // so the caller gets no error.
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
		// With no builder, neither button gets a listener and taps do nothing.
		if (builder == null)
			return;
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				// Precondition: setOnClickListener must have been called on the Builder, otherwise
				// this tap throws NullPointerException.
				builder.onClickListener.onClick(v);
				// The dialog closes only after the caller's callback returns; if the callback
				// throws, this line is not reached.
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
		 * The dialog is not shown here; the caller must call show().
		 */
		public KaoYanChangePromptDialog build(Context context) {
			KaoYanChangePromptDialog dialog = new KaoYanChangePromptDialog(this, context);
			return dialog;
		}
	}
	
	
}
