/*
 * Carries a list of CourseServiceModel entries as the payload of a response built on
 * BaseResponseMode, with plain get/set access and a toString that prints that list.
 */
package com.ixleria.android.course.generalcourse.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.CourseServiceModel;

import java.io.Serializable;
import java.util.List;

/**
 * 介绍: 公共服务返回实体
 */
public class CommonServicesResponse extends BaseResponseMode implements Serializable {

    private static final long serialVersionUID = 1361104889967862946L;

    /**
     * Null until setObj runs, and toString then prints obj=null instead of failing.
     */
    private List<CourseServiceModel> obj;

    public List<CourseServiceModel> getObj() {
        return obj;
    }

    public void setObj(List<CourseServiceModel> obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "CommonServicesResponse{" +
                "obj=" + obj +
                '}';
    }
}
