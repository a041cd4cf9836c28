// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

/** A file kept by the IM server: uploaded from path on send, fetched from url. */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where a download of this file is kept. */
    public String getPathForSave() {
        return path != null ? path : new java.io.File(System.getProperty("java.io.tmpdir"), "nim_" + md5).getPath();
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void fill(java.io.File file, String displayName) {
        path = file.getPath();
        size = file.length();
        this.displayName = displayName;
        int dot = file.getName().lastIndexOf('.');
        extension = dot >= 0 ? file.getName().substring(dot + 1) : "";
    }

    public void read(JSONObject o) {
        url = o.optString("url", null);
        size = o.optLong("size");
        md5 = o.optString("md5", null);
        displayName = o.optString("name", null);
        extension = o.optString("ext", null);
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject o = new JSONObject();
            o.put("url", url).put("size", size).put("md5", md5).put("name", displayName).put("ext", extension);
            if (!send) {
                o.put("path", path);
            }
            return o.toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
