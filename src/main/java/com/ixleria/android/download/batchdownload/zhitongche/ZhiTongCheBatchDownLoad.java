/*
 * Course download presenter for the ZHITONGCHE product; it inherits all behaviour and only
 * supplies that product type.
 */
package com.ixleria.android.download.batchdownload.zhitongche;

import com.ixleria.android.batchdownload.CourseDownloadPresenter;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

public class ZhiTongCheBatchDownLoad extends CourseDownloadPresenter {

    @Override
    protected IxleriaDownLoadProductType getProductType() {
        return IxleriaDownLoadProductType.ZHITONGCHE;
    }

}
