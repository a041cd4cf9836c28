/*
 * Loads attachments into a callback, from the cache and, when fetchRemote is true, also from the
 * network.
 */
package com.ixleria.android.libattachment.loader;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.libattachment.model.AttachmentResponse;

public interface AttachmentLoader {
    void load(LoadCallback<AttachmentResponse> callback, boolean fetchRemote);
}
