package com.ixleria.klivedownloadlib.listener;

import com.ixleria.klivedownloadlib.entity.LiveParamEntity;

/**
 * Supplies the per-download parameters a download needs before it can start.
 */
public interface LiveParamResolver {

    /**
     * 解析下载所需的参数
     * @param downId 课件标识
     * @param type 课件类型
     * @param extra 附加参数
     */
    LiveParamEntity resolveParam(String downId, String type, String extra);
}
