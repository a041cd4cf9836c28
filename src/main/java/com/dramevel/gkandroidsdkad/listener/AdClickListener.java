/*
 * Callback for an ad click, given the ad's id and uri.
 */
package com.dramevel.gkandroidsdkad.listener;

public interface AdClickListener {
  /**
   * 广告点击
   */
  void onAdClick(String id, String uri);
}
