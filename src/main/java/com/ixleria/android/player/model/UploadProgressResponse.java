package com.ixleria.android.player.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * The server's answer to an upload of watch progress: the keys of the records it took.
 */
public class UploadProgressResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<String> success;

        public List<String> getSuccess() {
            return success;
        }
    }
}
