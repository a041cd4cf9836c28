// Stand-in for the classroom's own media cache library com.eeo.video_cache (not served; a fork of AndroidVideoCache).
package com.eeo.video_cache.file;

public class TotalSizeLruDiskUsage {
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }
}
