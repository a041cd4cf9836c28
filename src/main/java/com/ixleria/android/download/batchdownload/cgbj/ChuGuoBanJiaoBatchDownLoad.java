/*
 * Specializes the shared course download presenter by returning CHUGUOBANJIAO as the product type
 * it asks for through getProductType.
 */
package com.ixleria.android.download.batchdownload.cgbj;

import com.ixleria.android.batchdownload.CourseDownloadPresenter;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

public class ChuGuoBanJiaoBatchDownLoad extends CourseDownloadPresenter {
    @Override
    protected IxleriaDownLoadProductType getProductType() {
        return IxleriaDownLoadProductType.CHUGUOBANJIAO;
    }
}
