/*
 * Defines the class event callbacks as an abstract class in which every method has an empty body,
 * so a subclass overrides only the events it needs. Several payload types match what DataParser
 * builds: CouponData, MicQueueData, NoticeListData, NoticeData, LikesData, RtcConfigData and
 * MediaPlayerStateData. Many responses carry a code and message pair like ResultData, and the
 * status-style callbacks take single ints like those from parseStatus, parseMode or parseTimer.
 */
package com.dramevel.gkandroidsdkad.listener;

import com.dramevel.gkandroidsdkad.bean.receivedatamodule.CouponData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.LikesData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MediaPlayerStateData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MicQueueData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeListData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.RtcConfigData;

/**
 * 课堂事件监听
 */
public abstract class ClassEventListener {

  /**
   * 开启课堂的事件
   */
  public void onClassStartReceive(int code) {

  }

  /**
   * 接受到动作消息的JSON
   */

  public void onClassReceive(String json) {

  }

  /**
   * 红包消息接收
   */

  public void onCouponReceive(CouponData couponData) {

  }

  /**
   * 麦序信息
   */
  public void onMicInfoReceive(MicQueueData queueData) {
  }

  /**
   * 获取公告的回复
   */

  public void onGetNoticeResponse(NoticeListData noticeListData) {

  }


  /**
   * 领取红包的回复
   */
  public void onGetCouponResponse(int code, String message) {

  }

  /**
   * 连麦请求的回复
   */
  public void onLianMaiResponse(int code, String message) {

  }

  /**
   * 取消连麦请求的回复
   */
  public void onLianMaiCancelResponse(int code, String message) {

  }


  /**
   * 连麦结束的回复
   */
  public void onLianMaiEndResponse(int code, String message) {

  }

  /**
   * 连麦反馈的回复
   */
  public void onLianMaiFeedbackResponse(int code, String message) {

  }

  /**
   * 确认反馈的回复
   */
  public void onLianMaiFeedOkResponse(int code, String message) {

  }

  /**
   * 连麦获取的RTC信息
   */
  public void onLianMaiSuccess(RtcConfigData rtcConfigData) {

  }

  /**
   * 连麦流中断
   */
  public void onLianMaiNetBreak(int code) {

  }

  /**
   * 当前讲台信息
   */
  public void onLianMaiNowUid(int uid) {

  }

  /**
   * 连麦回复 当前连麦的通话状态
   */
  public void onLianMaiStatusChange(int status) {

  }

  /**
   * 获取连麦请求的返回类型
   */
  public void onLianMaiReceiveType(int type) {

  }

  /**
   * 老师取消了连麦请求的消息下发
   */
  public void onLianMaiTeacherCancleNotice(int mode) {

  }

  /**
   * 连麦请求的消息下发
   */
  public void onLianMaiReceiveNotice(int status) {

  }

  /**
   * 连麦结束下发的消息
   */
  public void onLianMaiEndNotice(int status) {

  }

  /**
   * 拉流结束时反馈原因
   */
  public void onPullStreamStopReason(int code) {

  }

  /**
   * 显示签到码
   */
  public void onQrCodeShow() {

  }

  /**
   * 评价课堂信息下发
   */
  public void onShowEvalute() {

  }


  /**
   * 更新课堂状态
   */
  public void onClassStateChange(int clsssState) {

  }

  /**
   * 课堂点赞反馈交互
   */
  public void onClickLikesResponse(int code, String message) {

  }


  /**
   * 课堂点赞更新数据
   */
  public void onLikesReceiveData(LikesData likesData) {

  }


  /**
   * 课堂公告更新的消息
   */
  public void onReceiveNoticeData(NoticeData noticeData) {


  }

  /**
   * 准备开始下课的消息, 时间值
   */
  public void onTimerStart(int timer) {

  }

  /**
   * 下课了, 时间值
   */
  public void onTimeStop(int timer) {

  }

  /**
   * Exam question callback: questionId identifies the question and questionStr is passed as a
   * plain string, so any parsing of it is left to the override.
   */
  public void onExamShow(String questionId, String questionStr) {

  }

  /**
   * Receives a question id with an answer string; the default does nothing, like the other exam
   * callbacks.
   */
  public void onExamShowResults(String questionId, String answer) {

  }

  /**
   * Takes the same id and answer pair as onExamShowResults; override it to act when the question
   * stops.
   */
  public void onExamStop(String questionId, String answer) {

  }

  /**
   * Adds an int explainStatus to the id and answer pair; the default ignores all three.
   */
  public void onExamShowExplain(String questionId, String answer, int explainStatus) {

  }

  /**
   * Receives the id and answer pair when the explanation closes; the empty default means no
   * override is required.
   */
  public void onExamCloseExplain(String questionId, String answer) {

  }

  /**
   * 课程媒体进度条的通知
   */
  public void onMediaPlayState(MediaPlayerStateData playStateData) {

  }

  /**
   * 请求媒体进度数据
   */
  public void onMediaPlayStateRequestRs(MediaPlayerStateData playStateData) {

  }

  /**
   * 请求媒体进度数据,这个进度拖动
   */
  public void onMediaPlayStateTimeRequestRs(MediaPlayerStateData playStateData) {

  }

  /**
   * 网络连接成功
   */
  public void onConnectSuccess() {

  }

  /**
   * 网络断开
   */
  public void onDisConnect() {

  }
}
