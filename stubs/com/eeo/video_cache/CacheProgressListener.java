// Stand-in for the classroom's own media cache library com.eeo.video_cache (not served; a fork of AndroidVideoCache).
package com.eeo.video_cache;

import java.io.File;

public interface CacheProgressListener {
    void onCacheProgress(File cacheFile, String url, int percentsAvailable);
}
