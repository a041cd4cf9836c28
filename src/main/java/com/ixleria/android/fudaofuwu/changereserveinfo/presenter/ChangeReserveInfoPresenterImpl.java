/*
 * Fetches and saves the user's contact details through the main API and reports back to the
 * attached view. Both calls build a parameter map that starts with the stored sid, let
 * NetworkManager turn it into the request map, and run the observable through requestByRxJava with
 * a callback. Success goes to handleMessage as a Message2: 40023 carries the response's obj and
 * 40017 carries nothing. Errors hide the loader and toast the exception message.
 */
package com.ixleria.android.fudaofuwu.changereserveinfo.presenter;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.ChangeUserInfoResponse;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.GetUserInfoResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ChangeReserveInfoPresenterImpl extends AbsChangeReserveInfoPresenter {

	@Override
	public void getUserInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("sid", AppPreferences.getSid());

		Observable<GetUserInfoResponse> observable = MainApiClient.getApi().getReserveUserInfo(
				NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));

		NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable,
				new BaseRequestCallback<GetUserInfoResponse>() {
					@Override
					public void onRequestPre() {
						// getView can be null, so each callback checks it before touching the
						// view.
						if (getView() != null) {
							getView().showLoading();
						}
					}

					@Override
					public void requestSuccess(GetUserInfoResponse response) {
						// With no view attached the method returns early and skips hideLoading and
						// the message, so the result is dropped.
						if (getView() == null) return;
						getView().hideLoading();
						Message2 obtainMessage = Message2.obtain();
						obtainMessage.what = 40023;
						// Only the obj part of the response is passed on. The activity reads
						// phone, QQ and Skype from it and ignores a null value.
						obtainMessage.obj = response.getObj();
						getView().handleMessage(obtainMessage);
					}

					@Override
					public void onRequestError(IxleriaException exp) {
						if (getView() != null) {
							getView().hideLoading();
							// An error hides the loader and shows a toast but sends no message, so
							// the fields stay as they were.
							getView().toast(exp.getErrorMessage());
						}
					}

					// Nothing happens on completion, because the success and error paths already
					// hide the loader.
					@Override
					public void onRequestComplete() {

					}
				});
	}

	@Override
	public void changeUserInfo(String QQ, String Phone, String skype) {
		Map<String, String> params = new HashMap<>();
		params.put("sid", AppPreferences.getSid());
		// The QQ, phone and skype keys are sent as given, including empty strings.
		params.put("QQ", QQ);
		params.put("phone", Phone);
		params.put("skype", skype);

		Observable<ChangeUserInfoResponse> observable = MainApiClient.getApi().changeReserveUserInfo(
				NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));

		NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable,
				new BaseRequestCallback<ChangeUserInfoResponse>() {
					@Override
					public void onRequestPre() {
						if (getView() != null) {
							getView().showLoading();
						}
					}

					@Override
					public void requestSuccess(ChangeUserInfoResponse response) {
						if (getView() == null) return;
						getView().hideLoading();
						Message2 obtainMessage = Message2.obtain();
						// No payload is attached; the code alone tells the activity the save
						// succeeded and it should close.
						obtainMessage.what = 40017;
						getView().handleMessage(obtainMessage);
					}

					@Override
					public void onRequestError(IxleriaException exp) {
						if (getView() != null) {
							getView().hideLoading();
							getView().toast(exp.getErrorMessage());
						}
					}

					@Override
					public void onRequestComplete() {

					}
				});
	}
}
