/*
 * Course download presenter whose only change is to report TONGYONG as the product type for the
 * shared CourseDownloadPresenter logic.
 */
package com.ixleria.android.download.general;

import com.ixleria.android.batchdownload.CourseDownloadPresenter;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

/**
 * 通用
 */

public class GeneralProductDownLoader extends CourseDownloadPresenter{



    @Override
    protected IxleriaDownLoadProductType getProductType() {
        return IxleriaDownLoadProductType.TONGYONG;
    }
}
