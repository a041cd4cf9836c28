package com.ixleria.android.player.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The server's answer to an upload of watch progress.
 */
public class UploadProgressResponse extends BaseResponseMode {
}
