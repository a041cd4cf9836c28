/*
 * Registers one route in the "activity" group, mapping path "/activity/h5" to WebViewActivity when
 * loadInto is called with the caller's route table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ixleria.android.webview.WebViewActivity;

import java.util.Map;

public class ARouter$$Group$$activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The table is keyed by path, so a later put for the same path replaces this entry; the inline
    // map pairs each of three parameter names with an integer.
    atlas.put("/activity/h5", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/activity/h5", "activity", new java.util.HashMap<String, Integer>(){{put("isShowToolBar", 0); put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
