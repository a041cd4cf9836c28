/*
 * Supplies the complete download URL for a given download info.
 */
package com.ixleria.downLoad;

/**
 * 提供三方完善下载url字段，做完整的拼接
 */
public interface UrlProvider {
    String joinDownLoadUrl(IxleriaDownLoadInfo downloadInfo);
}
