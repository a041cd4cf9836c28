/*
 * Response model whose only payload is a list of LiveBean entries, null when none was set.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.course.live.model.LiveBean;
import java.util.List;

public class ZTCLiveCourseResponse extends BaseResponseMode {
    private List<LiveBean> lives;

    public List<LiveBean> getLives() {
        return lives;
    }
}
