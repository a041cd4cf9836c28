package com.ixleria.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class KaoYanFirstSelectPromptDialog extends Dialog{

	
	private Builder builder;

	private KaoYanFirstSelectPromptDialog(Builder builder, Context context) {
		super(context, R.style.NormalDialog);
		this.builder = builder;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoyan_first_select_layout);
		initView();
		// setValue depends on initView having assigned the TextView fields first.
		setValue();
	}
	
	private void initView() {
		txtPrompt2=(TextView) findViewById(R.id.txt_prompt_2);
		txtPrompt3=(TextView) findViewById(R.id.txt_prompt_3);
		txtPrompt3=(TextView) findViewById(R.id.txt_prompt_3);
		txtPrompt4=(TextView) findViewById(R.id.txt_prompt_4);
		txtPrompt1=(TextView) findViewById(R.id.txt_prompt_1);
		// Html.fromHtml renders the markup in the string resource as styled text.
		txtPrompt1.setText(Html.fromHtml(getContext().getString(R.string.kaoyan_first_select_prompt_1)));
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
		if (builder == null)
			return;
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				// The Builder's setOnClickListener must have been called, or this tap throws
				// NullPointerException.
				builder.onClickListener.onClick(v);
				// Closes only after the callback returns normally.
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		if("".equals(builder.prompt2)){
			txtPrompt2.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(txtPrompt2, View.GONE);
		}
		txtPrompt2.setText(builder.prompt2);
		if("".equals(builder.prompt3)){
			txtPrompt3.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(txtPrompt3, View.GONE);
		}
		txtPrompt3.setText(builder.prompt3);
		// count is the single format argument for the resource string. If setCount is never
		// called, it is 0.
		txtPrompt4.setText(String.format(getContext().getString(R.string.kaoyan_edit_select_prompt_4),builder.count));
	}
	private TextView txtPrompt1;
	private TextView txtPrompt2;
	private TextView txtPrompt3;
	private TextView txtPrompt4;
	
	/**
	 * The dialog holds this Builder by reference, so values changed before the first show() are
	 * the ones displayed.
	 */
	public static class Builder {
		View.OnClickListener onClickListener;


		String prompt2;
		String prompt3;
		int count;

		public Builder setPrompt2(String prompt2) {
			this.prompt2 = prompt2;
			return this;
		}
		
		public Builder setPrompt3(String prompt3) {
			this.prompt3 = prompt3;
			return this;
		}
		
		public Builder setCount(int count){
			this.count = count;
			return this;
		}

		public Builder setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			return this;
		}

		public KaoYanFirstSelectPromptDialog build(Context context) {
			KaoYanFirstSelectPromptDialog dialog = new KaoYanFirstSelectPromptDialog(this, context);
			return dialog;
		}
	}
	
	
}
