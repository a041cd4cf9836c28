/*
 * Shows a confirm dialog with a message, an optional sub-message and up to two buttons, all
 * configured through the nested Builder. build stores the Builder by reference without copying it,
 * and nothing is read from it until onCreate. onCreate inflates the layout, looks up the views,
 * then calls setup, which applies the text, gravity, colours and click handlers. setup ends with
 * setupMode, which hides views for the chosen button mode. Builder changes made after build but
 * before the first show therefore still take effect.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class NormalDialog extends Dialog {

	/**
	 * Button modes read by setupMode. NEGATIVE_POSITIVE has no case there, so the layout keeps
	 * both buttons as inflated; any int outside these four behaves the same way.
	 */
	public static final int NEGATIVE_POSITIVE = 0;
	public static final int NEGATIVE = 1;
	public static final int POSITIVE = 2;
	public static final int ONLY_MESSAGE = 3;
	
	private TextView mMsg;
	private TextView mNegative;
	private TextView mPositive;
	private View mHGap;
	private View mVGap;
	private View mBtnContainer;
	private View mDialogView;
	private Builder mBuilder;
	/**
	 * Starts true but is always overwritten from the Builder in setup.
	 */
	private boolean mCancelable = true;
	private TextView txtSubMessage;
	
	/**
	 * Fields are package-private and read directly by the dialog in setup, so each setter only
	 * records a value.
	 */
	public static class Builder{
		int posTxtColor;
		int negTxtColor;
		int mode = NEGATIVE_POSITIVE;
		/**
		 * Defaults to false, so a dialog built without setCancelable(true) cannot be cancelled
		 * with the back key or an outside touch.
		 */
		boolean cancelable;
		CharSequence msg;
		CharSequence posTxt;
		CharSequence negTxt;
		String subMessage;
		int subMessageColor;
		/**
		 * Only consulted when isMsgHtml is true; it chooses centred rather than left-aligned HTML
		 * text.
		 */
		boolean isMidHtml;
		/**
		 * Applies only to plain-text messages; the HTML path in setup ignores it and sets its own
		 * gravity.
		 */
		int messageGravity = Gravity.CENTER;
		boolean isMsgHtml = false;
		View.OnClickListener posListener;
		View.OnClickListener negListener;
		public Builder setMode(int model){
			this.mode = model;
			return this;
		}
		public Builder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		public Builder setMessage(CharSequence msg){
			this.msg = msg;
			return this;
		}
		//含文本的html标签
		public Builder setHtmlMessage(CharSequence msg){
			this.isMsgHtml = true;
			this.msg = msg;
			return this;
		}
		public Builder setMidHtmlMessage(CharSequence msg){
			this.isMsgHtml = true;
			this.isMidHtml = true;
			this.msg = msg;
			return this;
		}
		public Builder setMessageGravity(int gravity){
			this.messageGravity = gravity;
			return this;
		}
		public Builder setNegativeText(CharSequence text){
			this.negTxt = text;
			return this;
		}
		/**
		 * Takes a colour resource id, not a colour value. setup resolves it with ContextCompat and
		 * applies it only when it is greater than 0.
		 */
		public Builder setNegativeTextColor(int p_txtColor){
			negTxtColor = p_txtColor;
			return this;
		}
		public Builder setPositiveText(CharSequence text){
			this.posTxt = text;
			return this;
		}
		public Builder setPositiveTextColor(int p_txtColor){
			posTxtColor = p_txtColor;
			return this;
		}
		public Builder setNegativeClickListener(View.OnClickListener listener){
			this.negListener = listener;
			return this;
		}
		public Builder setPositiveClickListener(View.OnClickListener listener){
			this.posListener = listener;
			return this;
		}

		public Builder setSubMessage(String p_subMessage){
			this.subMessage = p_subMessage;
			return this;
		}

		/**
		 * Unlike the button colours, this is a raw colour int applied directly. 0 means unset,
		 * while negative ARGB values such as opaque colours are still applied.
		 */
		public Builder setSubMessageColor(int p_color){
			subMessageColor = p_color;
			return this;
		}

		public NormalDialog build(Context context){
			return new NormalDialog(this,context);
		}
	}
	
	/**
	 * Private, so the dialog can only be created through Builder.build, using the NormalDialog
	 * theme.
	 */
	private NormalDialog(Builder builder,Context context) {
		super(context,R.style.NormalDialog);
		mBuilder = builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view lookup must happen before setup, which dereferences all of these fields
		// without null checks.
		setContentView(R.layout.layout_dialog_normal);
		mDialogView = findViewById(R.id.ll_content);
		mNegative = (TextView) findViewById(R.id.negative);
		mPositive = (TextView) findViewById(R.id.positive);
		mMsg = (TextView) findViewById(R.id.message);
		mVGap = findViewById(R.id.v_gap);
		mHGap = findViewById(R.id.h_gap);
		mBtnContainer = findViewById(R.id.btn_container);
		txtSubMessage = (TextView) findViewById(R.id.sub_message);
		setup();
	}
	
	private void setup(){
		this.mCancelable = mBuilder.cancelable;
		// Dialogs are cancelable by default, so only the false case needs an explicit call.
		if (!mCancelable) {
			setCancelable(mCancelable);
		}
		if(mBuilder.msg !=null){
			if(mBuilder.isMsgHtml){
				// The message is converted with toString before HTML parsing, so any spans already
				// on a CharSequence are dropped.
				mMsg.setText(Html.fromHtml(mBuilder.msg.toString()));
				if(mBuilder.isMidHtml){
					mMsg.setGravity(Gravity.CENTER);
				}else{
					mMsg.setGravity(Gravity.LEFT);
				}
			}else{
				mMsg.setGravity(mBuilder.messageGravity);
				mMsg.setText(mBuilder.msg);
			}
		}
		if(mBuilder.negTxt !=null){
			mNegative.setText(mBuilder.negTxt);
		}
		// The caller's listener runs first, while the dialog is still showing; the dialog is then
		// dismissed whether or not a listener was set.
		mNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				if(mBuilder.negListener!=null){
					mBuilder.negListener.onClick(v);
					
				}
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		if(mBuilder.posTxt !=null){
			mPositive.setText(mBuilder.posTxt);
		}
		// Greater than 0 is used as the "colour set" test because the field defaults to 0.
		if(mBuilder.posTxtColor>0){
			mPositive.setTextColor(ContextCompat.getColor(getContext(), mBuilder.posTxtColor));
		}
		mPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				if(mBuilder.posListener!=null){
					mBuilder.posListener.onClick(v);
				}
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// The sub-message view keeps its layout visibility unless a sub-message is given; an empty
		// string still makes it visible.
		if (mBuilder.subMessage != null) {
			txtSubMessage.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(txtSubMessage, View.VISIBLE);
			txtSubMessage.setText(mBuilder.subMessage);
		}

		// The colour is applied even when no sub-message text was set.
		if (mBuilder.subMessageColor != 0) {
			txtSubMessage.setTextColor(mBuilder.subMessageColor);
		}

		if(mBuilder.negTxtColor>0){
			mNegative.setTextColor(ContextCompat.getColor(getContext(), mBuilder.negTxtColor));
		}
		setupMode(mBuilder.mode);
	}
	
	/**
	 * NEGATIVE hides the positive button and the horizontal gap and gives the remaining button the
	 * full-width background. POSITIVE is the mirror case. ONLY_MESSAGE hides the whole button row
	 * and the vertical gap above it. Each visibility change is also reported to the analytics
	 * hook.
	 */
	private void setupMode(int mode){
		switch (mode) {
		case NEGATIVE:
			mHGap.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mHGap, View.GONE);
			mPositive.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mPositive, View.GONE);
			mNegative.setBackgroundResource(R.drawable.chx_tv_white);
			break;
		case POSITIVE:
			mHGap.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mHGap, View.GONE);
			mNegative.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mNegative, View.GONE);
			mPositive.setBackgroundResource(R.drawable.chx_tv_white);
			break;
		case ONLY_MESSAGE:
			mVGap.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mVGap, View.GONE);
			mBtnContainer.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mBtnContainer, View.GONE);
			break;
		}
	}
	
	@Override
	public void show() {
		// Any exception from super.show is caught and discarded, so the call returns silently and
		// the show tracking call is skipped.
		try{
			super.show();
			VdsAgent.showDialog(this);
		}catch(Exception e){
		}
	}
	
	@Override
	public void cancel() {
		// cancel and dismiss also discard exceptions; the button handlers rely on dismiss never
		// throwing.
		try{
			super.cancel();
		}catch(Exception e){
		}
	}
	
	@Override
	public void dismiss() {
		try{
			super.dismiss();
		}catch(Exception e){
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(getOwnerActivity()!=null){
			getOwnerActivity().onWindowFocusChanged(hasFocus);
		}
	}
}
