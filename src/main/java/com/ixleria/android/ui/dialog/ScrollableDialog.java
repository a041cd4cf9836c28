/*
 * Shows a modal dialog with a title, a scrollable message, an optional sub-message and up to two
 * buttons, all configured through the nested Builder. The builder only stores settings, and build
 * wraps it in a dialog that keeps the builder by reference. Later, onCreate inflates the layout,
 * finds the views and calls setup, which copies the builder values into the views and then calls
 * setupMode to hide the buttons the chosen mode does not use. Because settings are read at
 * creation, builder changes made after build but before the first show still take effect.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class ScrollableDialog extends Dialog
{

	/**
	 * Mode values are passed to Builder.setMode and read in setupMode; NEGATIVE_POSITIVE is the
	 * default, and any value other than 1, 2 or 3 shows both buttons.
	 */
	public static final int NEGATIVE_POSITIVE = 0;
	public static final int NEGATIVE = 1;
	public  static final int POSITIVE = 2;
	public  static final int ONLY_MESSAGE = 3;
	
	private TextView mNegative;
	private TextView mPositive;
	private TextView mTitle;
	private TextView mMsg;
	private View mDialogView;

	private View mVGap;

	private View mHGap;

	private View mBtnContainer;

	private Builder mBuilder;
	/**
	 * Overwritten from the builder in setup, so this true only holds before onCreate runs.
	 */
	private boolean mCancelable = true;
	
	private TextView txtSubMessage;

	/**
	 * Private so that dialogs are made only through Builder.build; the builder is stored as is and
	 * read when onCreate runs.
	 */
	private ScrollableDialog(Builder builder, Context context)
	{
		super(context, R.style.NormalDialog);
		this.mBuilder = builder;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_scrollable);
		mDialogView = findViewById(R.id.ll_content);
		mNegative = (TextView) findViewById(R.id.negative);
		mPositive = (TextView) findViewById(R.id.positive);
		mTitle = (TextView) findViewById(com.bririzo.koobjylive.R.id.tv_title);
		mMsg = (TextView) findViewById(R.id.message);
		// A scrolling movement method lets a long message scroll inside the TextView's own bounds.
		mMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		mVGap = findViewById(R.id.v_gap);
		mHGap = findViewById(R.id.h_gap);
		mBtnContainer = findViewById(R.id.btn_container);
		txtSubMessage = (TextView)findViewById(R.id.sub_message);
		// setup must come after every findViewById above, since it writes to all of these views.
		setup();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getOwnerActivity is null unless an owner activity was set on this dialog; when one is
		// set, that activity also hears of focus changes.
		if(getOwnerActivity()!=null){
			getOwnerActivity().onWindowFocusChanged(hasFocus);
		}
	}

	private void setup()
	{
		// Builder.cancelable defaults to false, so a dialog is not cancelable unless
		// setCancelable(true) was called. The platform call is made only to turn cancelling off,
		// because a dialog starts out cancelable.
		mCancelable = mBuilder.cancelable;
		if (!mCancelable)
			setCancelable(mCancelable);
		if (mBuilder.title != null)
			mTitle.setText(mBuilder.title);
		if(mBuilder.msg != null){
			// HTML messages are parsed with Html.fromHtml and always left-aligned, so
			// setMessageGravity has no effect on them.
			if(mBuilder.isMsgHtml){
				mMsg.setText(Html.fromHtml(mBuilder.msg.toString()));
				mMsg.setGravity(Gravity.LEFT);
			}else{
				mMsg.setGravity(mBuilder.messageGravity);
				mMsg.setText(mBuilder.msg);
			}
		}
		if (mBuilder.negTxt != null)
			mNegative.setText(mBuilder.negTxt);
		mNegative.setOnClickListener(new View.OnClickListener()
		{

			@Override
			@Instrumented
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				// The listener runs before dismiss, so it still sees the dialog showing; with no
				// listener, the button only closes the dialog.
				if (mBuilder.negListener != null)
				{
					mBuilder.negListener.onClick(v);
				}
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		if (mBuilder.posTxt != null)
			mPositive.setText(mBuilder.posTxt);
		mPositive.setOnClickListener(new View.OnClickListener()
		{

			@Override
			@Instrumented
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				TrackEventHelper.trackOnClick(v);
				VdsAgent.onClick(this, v);
				if (mBuilder.posListener != null)
				{
					mBuilder.posListener.onClick(v);
				}
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		if(mBuilder.subMessage != null){
			txtSubMessage.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(txtSubMessage, View.VISIBLE);
			txtSubMessage.setText(mBuilder.subMessage);
		}
		// subMessageColor is used as a color value, not a resource id. Zero means unset, and a
		// nonzero value such as 0xFFFF0000 is applied even though it is negative as an int. The
		// color is applied even when no sub-message text was set.
		if(mBuilder.subMessageColor != 0){
			txtSubMessage.setTextColor(mBuilder.subMessageColor);
		}

		// Unlike subMessageColor, these are color resource ids resolved through ContextCompat; the
		// default of 0, or any non-positive value, keeps the layout's color.
		if(mBuilder.negTxtColor > 0){
			mNegative.setTextColor(ContextCompat.getColor(getContext(), mBuilder.negTxtColor));
		}
		if(mBuilder.posTxtColor > 0){
			mPositive.setTextColor(ContextCompat.getColor(getContext(), mBuilder.posTxtColor));
		}

		// Runs last, so the hiding done for the mode comes after all texts and listeners are set.
		setupMode(mBuilder.mode);
	}
	
	private void setupMode (int mode){
		switch (mode)
		{
			// With one button left, the gap between the buttons is hidden and the remaining button
			// gets the single-button background; NEGATIVE mirrors this.
			case POSITIVE:
				mHGap.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(mHGap, View.GONE);
				mNegative.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(mNegative, View.GONE);
				mPositive.setBackgroundResource(R.drawable.chx_tv_white);
				break;

			case NEGATIVE:
				mHGap.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(mHGap, View.GONE);
				mPositive.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(mPositive, View.GONE);
				mNegative.setBackgroundResource(R.drawable.chx_tv_white);
				break;
			// Hides the whole button row and its separating gap, so the dialog can then only be
			// closed by cancelling, when allowed, or by calling dismiss.
			case ONLY_MESSAGE:
				mVGap.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(mVGap, View.GONE);
				mBtnContainer.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(mBtnContainer, View.GONE);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void show()
	{
		// Any exception from showing is caught and discarded, so show may return with no dialog on
		// screen; cancel and dismiss below handle failures the same way.
		try
		{
			super.show();
			VdsAgent.showDialog(this);
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void cancel()
	{
		try
		{
			super.cancel();
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void dismiss()
	{
		try
		{
			super.dismiss();
		}
		catch (Exception e)
		{

		}
	}
	
	public static class Builder
	{
		/**
		 * Defaults are both buttons, a centered plain-text message, not cancelable, and zero for
		 * all three colors, which means unset.
		 */
		int mode = NEGATIVE_POSITIVE;
		CharSequence negTxt;
		CharSequence posTxt;
		CharSequence msg;
		int messageGravity = Gravity.CENTER;
		CharSequence title;
		boolean cancelable;
		View.OnClickListener negListener;
		View.OnClickListener posListener;
		boolean isMsgHtml = false;
		String subMessage;

		int negTxtColor;
		int posTxtColor;
		int subMessageColor;
		
		public Builder(){
		    
		}
		
		public Builder setMode(int mode){
			this.mode = mode;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setTitle(CharSequence title){
			this.title = title;
			return this;
		}
		
		public Builder setMessage(CharSequence msg){
			this.msg = msg;
			return this;
		}
		/**
		 * The HTML flag is never cleared, so a later setMessage changes the text, but that text is
		 * still parsed as HTML.
		 */
		public Builder setHtmlMessage(CharSequence msg){
			this.isMsgHtml =true;
			this.msg = msg;
			return this;
		}
		
		public Builder setMessageGravity(int gravity){
			this.messageGravity = gravity;
			return this;
		}
		
		public Builder setNegativeText(CharSequence negTxt){
			this.negTxt = negTxt;
			return this;
		}

		public Builder setNegativeTextColor(int resColorId){
			this.negTxtColor = resColorId;
			return this;
		}
		
		public Builder setPositiveText(CharSequence posTxt){
			this.posTxt = posTxt;
			return this;
		}

		public Builder setPositiveTextColor(int resColorId){
			this.posTxtColor = resColorId;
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

		public Builder setSubMessage(String subMessage){
			this.subMessage = subMessage;
			return this;
		}
		public Builder setSubMessageColor(int color){
			this.subMessageColor = color;
			return this;
		}
		
		/**
		 * Only constructs the dialog; its views are built on the first show, when onCreate runs.
		 */
		public ScrollableDialog build(Context context){
			ScrollableDialog dialog = new ScrollableDialog(this, context);
			return dialog;
		}
	}
}
