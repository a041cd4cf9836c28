/*
 * Implements the live-course presenter. It loads course data through a LiveCourseLoader, merges
 * locally stored study progress into each lesson, and hands the result to the view as a message
 * with what = 100. It also fetches playback parameters and posts a live record. Network calls go
 * through the CourseApi held in apiService and the NetworkManager singleton, with parameters built
 * in a map and passed through getRequestMap. Callbacks check getView() before touching the view,
 * because results can arrive after detachView.
 */
package com.ixleria.android.course.live;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.R;
import com.ixleria.android.api.CourseApiProvider.CourseApi;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.cache.LiveCourseLoader;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.course.live.model.LiveGroup;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 直播课程接口实现
 */
public class LiveCoursePresenterImpl extends LiveCoursePresenter {
		/**
		 * Obtained once in the constructor and shared by every request this presenter sends.
		 */
		private CourseApi apiService;

		public LiveCoursePresenterImpl() {
				apiService = CourseApiProvider.getCourseApi();
		}

		/**
		 * userProductId is used in the progress lookup whenever a group reports its own
		 * userProductId as 0. This method does not call showLoading, but it calls hideLoading once
		 * a result arrives.
		 */
		@Override
		public void loadLiveCourse(final int courseType,final String courseCode,final long userProductId,final long productId,
															 final String orderNo, final int seasonId,
															 final int productLine, final String shopCodes,
															 boolean forceRefresh) {
				// Wraps the callback-based loader in an Observable so that the progress merge runs
				// on the io scheduler and the view update runs on the main thread.
				Observable.create(new ObservableOnSubscribe<LiveCourseResponse>() {
						@Override
						public void subscribe(@NonNull final ObservableEmitter<LiveCourseResponse> emitter) {
								// forceRefresh is handed to the loader's load call. Both loader
								// callbacks emit a value, so a failure comes through onNext rather
								// than onError.
								new LiveCourseLoader(courseType,courseCode,userProductId,productId,orderNo,seasonId,productLine,shopCodes).load(new LoadCallback<LiveCourseResponse>() {
										@Override
										public void onLoadSuccess(LiveCourseResponse liveCourseResponse) {
												onLiveCourseLoaded(liveCourseResponse);
										}

										public void onLiveCourseLoaded(LiveCourseResponse liveCourseResponse) {
												if (emitter != null) {
														emitter.onNext(liveCourseResponse);
												}
										}

										@Override
										public void onLoadFail(IxleriaException e) {
												// A failure is turned into a synthetic response with
												// code 3001 that carries the error message. The
												// subscriber below recognises that code and shows
												// the message instead of the data.
												if (emitter != null) {
														LiveCourseResponse courseResponse = new LiveCourseResponse();
														courseResponse.setCode(3001);
														courseResponse.setMessage(e.getErrorMessage());
														emitter.onNext(courseResponse);
												}
										}
								},forceRefresh);
						}
				}).map(new Function<Object, LiveCourseResponse>() {
						// The cast relies on the upstream emitting only LiveCourseResponse
						// objects, which the emitter above guarantees.
						@Override
						public LiveCourseResponse apply(@NonNull Object o) throws Exception {
								LiveCourseResponse courseResponse = (LiveCourseResponse) o;
								StudyRecordDataSource_Live progressDataSource = new StudyRecordDataSource_Live();
								// Local study records for this course code. If there are none, the
								// response is returned unchanged.
								List<StudyRecord_Live> progressList = progressDataSource.queryStudyRecord(courseCode);
								if (null != progressList && progressList.size() > 0) {
										// Key is liveId + "_" + userProductId; for example, live
										// 42 under user product 7 gives "42_7". When two records
										// share a key, the later one in the list overwrites the
										// earlier one.
										Map<String, String> progressMap = new HashMap<>();
										for (StudyRecord_Live progress : progressList)
												progressMap.put(progress.getLiveId() + "_" + progress.getUserProductId(), progress.getProcess());
										// The 3001 error response has no obj, so it passes through
										// here untouched.
										if (null != courseResponse && courseResponse.getObj() != null && courseResponse.getObj().getLiveGroupList() != null) {
												for (LiveGroup liveGroup : courseResponse.getObj().getLiveGroupList()) {
														// A group whose userProductId is 0 falls back to the
														// method's userProductId, so its lessons still match
														// records keyed with that id.
														long userProductId2 = liveGroup.getUserProductId();
														if(liveGroup.getUserProductId()==0){
																userProductId2 = userProductId;
														}
														if (null != liveGroup.getChildList() && liveGroup.getChildList().size() > 0)
																for (LiveBean liveBean : liveGroup.getChildList()) {
																		// Lessons without a matching record keep whatever
																		// studyProgress they already had.
																		if (progressMap.containsKey(liveBean.getId() + "_" + userProductId2))
																				liveBean.setStudyProgress(progressMap.get(liveBean.getId() + "_" + userProductId2));
																}
												}
										}
								}
								return courseResponse;
						}
				}).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnSubscribe(new Consumer<Disposable>() {
								@Override
								public void accept(@NonNull Disposable disposable) throws Exception {
										// Registers the subscription with the base presenter,
										// which can then dispose of it alongside the view.
										addSubscrebe(disposable);
								}
						}).subscribe(new Consumer<LiveCourseResponse>() {
						@Override
						public void accept(@NonNull LiveCourseResponse courseResponse) throws Exception {
								// The view may have been detached while loading ran on the io
								// thread.
								if (getView() == null)
										return;
								getView().hideLoading();
								if (courseResponse == null) {
										BaseApplication.toast(R.string.data_fetch_fail);
										return;
								}
								// A 3001 response with an empty message returns without showing
								// any toast.
								if (courseResponse.getCode() == 3001) {
										if (!TextUtils.isEmpty(courseResponse.getMessage()))
												BaseApplication.toast(courseResponse.getMessage());
										return;
								}
								if (courseResponse.getObj() == null) {
										BaseApplication.toast(R.string.data_fetch_fail);
										return;
								}
								// Sends the response to the view as message 100.
								// LiveGeneralCourseActivity.onResult handles that code, setting
								// the title and the services area.
								Message2 message2 = Message2.obtain(getView());
								message2.what = 100;
								message2.obj = courseResponse;
								message2.dispatch();
						}
				}, new Consumer<Throwable>() {
						@Override
						public void accept(@NonNull Throwable throwable) throws Exception {
								if (getView() == null)
										return;
								// Reached when the Observable chain signals an error, for example
								// from the progress lookup in map.
								getView().hideLoading();
								BaseApplication.toast(throwable.getMessage());
						}
				});
		}


		/**
		 * Reads orderNo, productId, productLine and seasonId from sharkModel. It returns without
		 * showing loading when there is no view or no sharkModel.
		 */
		@Override
		public void requestPlay(int consumerType, int liveId,int liveGroupId, final int liveType, final int playerType, SharkModel sharkModel) {
				if (getView() == null || sharkModel == null)
						return;
				getView().showLoading();
				// Every value is sent as a string. userType is fixed at "1".
				Map params = new HashMap();
				params.put("sid", AppPreferences.getSid());
				params.put("consumerType", String.valueOf(consumerType));
				params.put("liveId",liveId+"");
				params.put("liveGroupId", "" + liveGroupId);
				params.put("orderNo", sharkModel.getOrderNo());
				params.put("productId", sharkModel.getProductId() + "");
				params.put("productLine", sharkModel.getProductLine() + "");
				params.put("seasonId", sharkModel.getSeasonId() + "");
				params.put("userType", "1");
				// getRequestMap transforms the raw map before the getLiveParams call is built.
				Observable<LiveParam> observable = apiService.getLiveParams(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
				NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<LiveParam>() {
						@Override
						public void onRequestPre() {
						}

						@Override
						public void requestSuccess(LiveParam obj) {
								handleLiveParam(obj);
						}

						public void handleLiveParam(LiveParam liveParam) {
								if (getView() == null)
										return;
								getView().hideLoading();

								// liveId is passed as the view's requestCode argument. liveType
								// and playerType are the captured final parameters.
								getView().playWithGK(liveParam,liveType ,liveId,playerType);
						}

						@Override
						public void onRequestError(IxleriaException innerException) {
								if (getView() == null)
										return;
								getView().hideLoading();

								// Error handling is left to the application-wide handler once
								// loading has been hidden.
								BaseApplication.dealWithException(innerException);
						}

						@Override
						public void onRequestComplete() {
						}
				});
		}

		/**
		 * Sends the same request as requestPlay, but takes the order fields directly instead of
		 * reading them from a SharkModel. It does not call showLoading, though the callbacks call
		 * hideLoading.
		 */
		public void requestPlayByOrder(int consumerType, int liveId,int liveGroupId, final int liveType, final int playerType, String orderNo, long productId, int productLine, int seasonId) {
				if (getView() == null)
						return;
				// Same parameter set as requestPlay, so the server cannot tell which entry point
				// sent the request.
				Map params = new HashMap();
				params.put("sid", AppPreferences.getSid());
				params.put("consumerType", String.valueOf(consumerType));
				params.put("liveId",liveId+"");
				params.put("liveGroupId", "" + liveGroupId);
				params.put("orderNo", orderNo);
				params.put("productId", productId + "");
				params.put("productLine", productLine + "");
				params.put("seasonId", seasonId + "");
				params.put("userType", "1");
				Observable<LiveParam> observable = apiService.getLiveParams(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
				NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<LiveParam>() {
						@Override
						public void onRequestPre() {
						}

						@Override
						public void requestSuccess(LiveParam obj) {
								handleLiveParam(obj);
						}

						public void handleLiveParam(LiveParam liveParam) {
								if (getView() == null)
										return;
								getView().hideLoading();

								getView().playWithGK(liveParam,liveType ,liveId,playerType);
						}

						@Override
						public void onRequestError(IxleriaException innerException) {
								if (getView() == null)
										return;
								getView().hideLoading();

								BaseApplication.dealWithException(innerException);
						}

						@Override
						public void onRequestComplete() {
						}
				});
		}


		/**
		 * Posts liveId, orderNo and productId to addLiveRecord. Unlike the other calls, it never
		 * touches the view, so it can run without an attached view.
		 */
		@Override
		public void cancelLiveOrder(long liveId, String orderNo, long productId) {
				Map params = new HashMap();
				params.put("sid", AppPreferences.getSid());
				params.put("liveId", liveId + "");
				params.put("orderNo", orderNo);
				params.put("productId", productId+"");
				Observable<BaseResponseMode> loseOrderObserver = apiService.addLiveRecord(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
				NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(loseOrderObserver, new BaseRequestCallback<BaseResponseMode>() {
						@Override
						public void onRequestPre() {

						}

						@Override
						public void requestSuccess(BaseResponseMode obj) {
								handleCancelSuccess(obj);
						}

						// Success goes through this hook, which takes no action, so the caller
						// receives nothing back.
						public void handleCancelSuccess(BaseResponseMode baseResponseMode) {

						}

						@Override
						public void onRequestError(IxleriaException innerException) {

						}

						@Override
						public void onRequestComplete() {

						}
				});
		}
}
