/*
 * Shows a QR-code helper button whose dialog content comes from a server. requestQrCode posts a
 * four-field form only when the sep value contains tj_1. It parses data.qrCodeImg and
 * data.qrCodeWords from the JSON reply on the HTTP thread, then shows this view and builds a fresh
 * QrCodeDialog on the main thread. A failed call, a missing image URL or any other sep hides the
 * view. The helper button toggles the dialog built last and does nothing before a reply has
 * created one.
 */
package com.dramevel.koo_common.qrcodewindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码显示页
 *
 */
@NBSInstrumented
public class QrCodeView extends RelativeLayout {

	/**显示dialog*/
	private QrCodeDialog qrDialog;
	/**提示语按钮*/
	private ImageView helperButton;
	/**提示语内容*/
	private String qrWords = "";
	/**请求*/
	private OkHttpClient httpClient;
	
	/**
	 * 二维码显示页
	 */
	public QrCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QrCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * Field initializers, including the main-thread handler, run before this method, so the
	 * handler is ready for any callback.
	 */
	private void init(Context icontext) {
		createHttpClient();
		LayoutInflater.from(icontext).inflate(AppResources.LayoutRes.layout_qrcodeview, this);
		// 获取按钮
		helperButton = (ImageView) findViewById(AppResources.IdRes.helperTextBtn);

		helperButton.setOnClickListener(new ClickLogListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				super.onClick(v);
				
				// Toggles the dialog: a tap hides a showing dialog and shows a hidden one.
				if (qrDialog != null) {
					if (qrDialog.isShowing()) {
						qrDialog.dismiss();
					} else {
						qrDialog.show();
						VdsAgent.showDialog(qrDialog);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	private void createHttpClient(){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Connect, write and read each time out after 20 seconds, and a timeout reaches onFailure,
		// which hides the view.
		builder.connectTimeout(20, TimeUnit.SECONDS);
		builder.writeTimeout(20, TimeUnit.SECONDS);
		builder.readTimeout(20, TimeUnit.SECONDS);
		httpClient = NBSOkHttp3Instrumentation.builderInit(builder);
	}
	
	/**
	 * Bound to the main looper so that network callbacks, which run on an OkHttp thread, can post
	 * view changes.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * 请求二维码图片地址
	 */
	public void requestQrCode(String url, Map params) {
		// sep must be present and non-null. The check is a substring test: "a_tj_1" sends the
		// request, while "tj_2" hides the view without any call.
		String split = (String) params.get("sep");
		if (split.indexOf("tj_1") >= 0 )
		{
			postQrRequest(url, params, new Callback() {
				@Override
				public void onFailure(Call call, final IOException exception) {
					hideView();
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// Runs on a background thread, and body().string() reads the whole reply. An
					// empty body leaves the view and dialog as they were.
					String jsonStr = response.body().string();
					String imageUrl = "";
					if (!TextUtils.isEmpty(jsonStr)) {
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
							JSONObject dataObject = jsonObject.getJSONObject("data");
							imageUrl = dataObject.optString("qrCodeImg");
							qrWords = dataObject.optString("qrCodeWords");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(imageUrl)) {
							final String fimageUrl = imageUrl;
							// View and dialog work must run on the main thread, hence the post.
							// Any showing dialog is dismissed and replaced, and the new one stays
							// hidden until the helper button is tapped.
							handler.post(new Runnable() {
								@Override
								public void run() {
									QrCodeView.this.setVisibility(VISIBLE);
									VdsAgent.onSetViewVisibility(QrCodeView.this, VISIBLE);
									if (qrDialog != null && qrDialog.isShowing()) {
										qrDialog.dismiss();
									}
									qrDialog = new QrCodeDialog(getContext(), fimageUrl, qrWords);
								}
							});
						}else {
							hideView();
						}
					}
				}
			});
		}
		else
		{
			hideView();
		}
	}
	
	public void dismissQrDialog(){
		if (qrDialog != null) {
			qrDialog.dismiss();
		}
	}

	private void hideView() {
		// Sets visibility directly when already on the main thread and otherwise posts it, so the
		// HTTP-thread callbacks can call this method.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(this, View.GONE);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(QrCodeView.this, View.GONE);
				}
			});
		}
	}

	private void postQrRequest(String url, Map<String, String> params, Callback callback) {
		// Each of userId, roomId, sep and cmd must map to a non-null String, because
		// FormBody.Builder.add rejects null values.
		FormBody formBody = new FormBody.Builder()
				.add("userId", params.get("userId"))
				.add("roomId", params.get("roomId"))
				.add("sep", params.get("sep"))
				.add("cmd", params.get("cmd"))
				.build();
		Request request = new Request.Builder().url(url).post(formBody).build();
		// enqueue runs the call asynchronously and delivers the result to the callback on an
		// OkHttp worker thread.
		httpClient.newCall(request).enqueue(callback);
	}
}
