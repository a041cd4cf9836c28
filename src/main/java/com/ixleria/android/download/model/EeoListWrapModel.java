/*
 * Wraps a list of download info records in one Serializable object so it can be passed as a single
 * value.
 */
package com.ixleria.android.download.model;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试图列表外包实体封装类
 */
public class EeoListWrapModel implements Serializable {
    public ArrayList<IxleriaDownLoadInfo> eeoList;

    public EeoListWrapModel(ArrayList<IxleriaDownLoadInfo> eeoList) {
        // The caller's list reference is stored as it is.
        this.eeoList = eeoList;
    }
}
