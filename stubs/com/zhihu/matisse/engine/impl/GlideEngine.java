// Stand-in for Matisse's GlideEngine (not served): names the thumbnail loader of Matisse's gallery, which the system
// picker used here does not need.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
