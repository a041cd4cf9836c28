/*
 * Callers feed the view course facts through the setters and the tile list through either
 * refushServiceData overload. The two overloads differ only in whether a leafNodeUrlDefs string
 * map comes along. Most setters take plain ids, codes or strings. SharkModel is the only value the
 * view also hands back, through getSharkModel.
 */
package com.ixleria.android.course.ui.serviceview;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;

import java.util.List;
import java.util.Map;

/**
 * A course screen's service tiles: the course facts the tiles open their pages with, and the
 * services to show.
 */
public interface IServiceView {

    void refushServiceData(List<CourseServiceModel> serviceModels, Map<String, String> leafNodeUrlDefs);

    void refushServiceData(List<CourseServiceModel> serviceModels);

    void setIs2018KaoYan(boolean is2018KaoYan);

    void setUserProductId(long userProductId);

    void setSeasonId(int seasonId);

    void setProductId(long productId);

    void setOrderNo(String orderNo);

    void setTitle(String title);

    void setProductLine(int productLine);

    void setLiveType(int liveType);

    void setmValidityTime(String validityTime);

    void setAccountId(long accountId);

    void setCourseType(int courseType);

    SharkModel getSharkModel();

    void setSharkModel(SharkModel sharkModel);

    void setBaseActivity(BaseActivity baseActivity);
}
