/*
 * A confirm dialog with ok and cancel buttons around a fixed layout, configured through a nested
 * Builder. onCreate sets the layout and then attaches the button listeners. Ok runs the builder's
 * callback and then closes the dialog, while cancel only closes it. Exceptions from the base
 * Dialog's show, cancel and dismiss are caught and ignored.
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

public class KaoYanModifyZiliaoDialog extends Dialog {

	private Builder builder;

	private KaoYanModifyZiliaoDialog(Builder builder, Context context) {
		super(context, R.style.NormalDialog);
		// The Builder is kept by reference and read in onCreate, which Dialog runs on the first
		// show().
		this.builder = builder;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoyan_modify_ziliaokuaidi_address_layout);
		// Listeners are attached only after setContentView, since the buttons do not exist before
		// the layout is set.
		setValue();
	}

	 @Override
	    public void show() {
	        try {
	            super.show();
	            // Reached only if super.show() completes; otherwise the exception is swallowed and
	            // the tracker call is skipped.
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
		// A null builder leaves both buttons without listeners.
		if (builder == null)
			return;
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				// Requires setOnClickListener on the Builder beforehand; a null callback throws
				// NullPointerException here and the dialog stays open.
				builder.onClickListener.onClick(v);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				// Cancel closes the dialog without notifying the caller.
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
		public static class Builder {
			View.OnClickListener onClickListener;
			String prompt4;
			String prompt2;
			public Builder setPrompt4(String prompt4) {
				this.prompt4 = prompt4;
				return this;
			}
			public Builder setPrompt2(String prompt2) {
				this.prompt2 = prompt2;
				return this;
			}
			public Builder setOnClickListener(View.OnClickListener onClickListener) {
				this.onClickListener = onClickListener;
				return this;
			}
			
			/**
			 * Construction only; the caller shows the dialog with show().
			 */
			public KaoYanModifyZiliaoDialog build(Context context) {
				KaoYanModifyZiliaoDialog dialog = new KaoYanModifyZiliaoDialog(this, context);
				return dialog;
			}
	 }
	
}
