/*
 * Response wrapper whose obj payload carries a live session name and the list of LivePart entries
 * that make up its replay.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.fudaofuwu.bean.LivePart;

import java.util.List;

public class LiveEeoVodParam extends BaseResponseMode {

    private LiveEeoVodObj obj;

    public LiveEeoVodObj getObj() {
        return obj;
    }

    public void setObj(LiveEeoVodObj obj) {
        this.obj = obj;
    }

    public static class LiveEeoVodObj{

        private String liveName;
        /**
         * Null until set, with no empty list default, so callers should check before iterating.
         */
        private List<LivePart> replayVideo;

        public String getLiveName() {
            return liveName;
        }

        public void setLiveName(String liveName) {
            this.liveName = liveName;
        }

        public List<LivePart> getReplayVideo() {
            return replayVideo;
        }

        public void setReplayVideo(List<LivePart> replayVideo) {
            this.replayVideo = replayVideo;
        }
    }
}
