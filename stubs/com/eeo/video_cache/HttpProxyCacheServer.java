// Stand-in for the classroom's own media cache library com.eeo.video_cache (not served; a fork of AndroidVideoCache).
// No local proxy: a file already in the cache directory is played from there, anything else from its address.
package com.eeo.video_cache;

import android.content.Context;
import android.net.Uri;

import com.eeo.video_cache.file.TotalSizeLruDiskUsage;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheDir;

    HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Uri.parse(url).getLastPathSegment() == null ? String.valueOf(url.hashCode()) : Uri.parse(url).getLastPathSegment());
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    public void registerCacheListener(CacheProgressListener listener, String url) {
        File file = cacheFile(url);
        if (file.exists()) listener.onCacheProgress(file, url, 100);
    }

    public void unregisterCacheListener(CacheProgressListener listener, String url) {
    }

    public void shutdown() {
    }

    public static class Builder {
        private File cacheDir;

        public Builder(Context context) {
            cacheDir = context.getCacheDir();
        }

        public Builder cacheDirectory(File dir) { cacheDir = dir; return this; }
        public Builder diskUsage(TotalSizeLruDiskUsage usage) { return this; }
        public Builder maxCacheSize(long size) { return this; }
        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(cacheDir); }
    }
}
