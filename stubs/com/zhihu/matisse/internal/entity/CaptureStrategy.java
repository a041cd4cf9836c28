// Stand-in for Matisse's CaptureStrategy (not served): where a camera capture would be stored; the system picker
// used here takes no captures.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
