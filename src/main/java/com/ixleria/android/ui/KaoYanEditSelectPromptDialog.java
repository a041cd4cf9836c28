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

public class KaoYanEditSelectPromptDialog extends Dialog{

	
	private Builder builder;

	private KaoYanEditSelectPromptDialog(Builder builder, Context context) {
		super(context, R.style.NormalDialog);
		this.builder = builder;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoyan_edit_select_layout);
		initView();
		// initView must run before setValue, because setValue writes into the TextView fields that
		// initView assigns.
		setValue();
	}
	
	private void initView() {
		txtPrompt4=(TextView) findViewById(R.id.txt_prompt_4);
		txtPrompt2=(TextView) findViewById(R.id.txt_prompt_2);
		txtPrompt1=(TextView) findViewById(R.id.txt_prompt_1);
		txtPrompt3=(TextView) findViewById(R.id.txt_prompt_3);
		// Html.fromHtml turns the markup in the string resource into styled text, so tags in that
		// resource are rendered rather than shown literally.
		txtPrompt1.setText(Html.fromHtml(getContext().getString(R.string.kaoyan_edit_select_prompt_1)));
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
				// Requires the Builder's setOnClickListener to have been called; a null callback
				// makes this line throw NullPointerException.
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
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		txtPrompt4.setText(builder.prompt4);
		// Only an exact empty string hides the line. A prompt that was never set is null, which
		// does not equal "", so the view stays visible. For example, setPrompt2("") gives GONE,
		// while never calling setPrompt2 leaves it shown.
		if("".equals(builder.prompt2)){
			txtPrompt2.setVisibility(View.GONE);
			// Reports the same visibility change to VdsAgent so its record of the view matches the
			// UI.
			VdsAgent.onSetViewVisibility(txtPrompt2, View.GONE);
		}
		// The text is still assigned when the view is hidden, which has no visible effect.
		txtPrompt2.setText(builder.prompt2);
		if("".equals(builder.prompt3)){
			txtPrompt3.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(txtPrompt3, View.GONE);
		}
		txtPrompt3.setText(builder.prompt3);
	}
	/**
	 * These four views are null until initView runs during onCreate.
	 */
	private TextView txtPrompt1;
	private TextView txtPrompt2;
	private TextView txtPrompt3;
	private TextView txtPrompt4;
	
	/**
	 * Its fields are read once, when the dialog is first created, not when build() is called.
	 */
	public static class Builder {
		View.OnClickListener onClickListener;

		String prompt4;
		String prompt2;
		String prompt3;
		public Builder setPrompt4(String prompt4) {
			this.prompt4 = prompt4;
			return this;
		}
		public Builder setPrompt2(String prompt2) {
			this.prompt2 = prompt2;
			return this;
		}
		
		public Builder setPrompt3(String prompt3) {
			this.prompt3 = prompt3;
			return this;
		}
		public Builder setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			return this;
		}

		public KaoYanEditSelectPromptDialog build(Context context) {
			KaoYanEditSelectPromptDialog dialog = new KaoYanEditSelectPromptDialog(this, context);
			return dialog;
		}
	}
	
	
}
