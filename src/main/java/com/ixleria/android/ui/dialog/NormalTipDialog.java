/*
 * Shows a fixed dialog with a title, a content text and a single confirm button that dismisses it.
 * The title and content are stored at construction and only placed into the views in onCreate.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class NormalTipDialog extends Dialog  implements
		View.OnClickListener{

	private TextView contentTxt;
	private String content;
	private String title;
	private TextView titleTxt;
	private TextView sureButton;
	private Context mContext;
	

	/**
	 * Leaves the title and content null, so both text views show empty text.
	 */
	public NormalTipDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public NormalTipDialog(Context context, int themeResId,
			String title,String content) {
		super(context, themeResId);
		this.mContext = context;
		this.title = title;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_normal_tip);
		initView();

	}

	private void initView() {
		contentTxt = (TextView) findViewById(R.id.content_tv);
		titleTxt = (TextView) findViewById(R.id.title_tv);
		sureButton = (TextView) findViewById(R.id.sure_button);
		
		titleTxt.setText(title);
		contentTxt.setText(content);
		sureButton.setOnClickListener(this);
	}


	/**
	 * The dialog is its own click listener, and only the confirm button's id leads to dismiss. Any
	 * click is still passed to the tracking hooks.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		TrackEventHelper.trackOnClick(v);
		VdsAgent.onClick(this, v);
		if(v.getId() == R.id.sure_button){
			dismiss();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

}
