/*
 * Builds the play URL for a downloaded item. It first fetches a server timestamp, then looks up
 * the item's course node in the store that matches its product type. The node supplies the HLS
 * type, the free and recommend flags, and a video id when the download record lacks one. IXLERIA
 * items go through VideoUrlBuilder. Every other type goes through PlayUrlBuilder, or yields an
 * empty string when no positive video id is known.
 */
package com.ixleria.android.utils;

import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.IxleriaNode;
import com.ixleria.android.oldclass.node.NodeCache;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

public class DownloadUrlResolver {
    public static String resolvePlayUrl(IxleriaDownLoadInfo info) {
        long videoId = info.getVideoId();
        ResponseTimeStamp timeStamp = new ResponseTimeStamp();
        // The timestamp's getObj() value becomes the server time in whichever URL is built.
        timeStamp.syncGetTimeStamp();
        long nodeId = info.getNodeId();
        GeneralNode generalNode;
        ChuGuoNode chuGuoNode;
        int hlsType = 0;
        int isFree = 0;
        boolean isRecommend = false;
        // The three general product types share one node store; any product type not listed here
        // skips all lookups and relies on the record's own video id with default flags.
        if (info.getProductType() == IxleriaDownLoadProductType.TONGYONG || info.getProductType() == IxleriaDownLoadProductType.KAOYAN_2019 || info.getProductType() == IxleriaDownLoadProductType.KAOYAN_2020) {
            generalNode = new GeneralNodeManager().findFirstNode(info.getProductId(), info.getCourseId(), nodeId);
            if (generalNode != null) {
                hlsType = generalNode.getHlsType();
                isFree = generalNode.getIsFree();
                isRecommend = generalNode.getIsRecommend();
                // The node's video id is only a fallback; a positive id from the download record
                // is kept.
                if (videoId <= 0) {
                    videoId = generalNode.getVideoID();
                }
            }
        } else if (info.getProductType() == IxleriaDownLoadProductType.CHUGUO) {
            ChuGuoNodeStore nodeStore = new ChuGuoNodeStore(info.getUserId(), info.getProductId());
            chuGuoNode = nodeStore.findNodeByLessonKey(info.getUserId(), info.getProductId(), info.getCourseId(), nodeId);
            if (chuGuoNode != null) {
                hlsType = chuGuoNode.getHlsType();
                isFree = chuGuoNode.getIsFree();
                isRecommend = chuGuoNode.isRecommend();
                if (videoId <= 0) {
                    videoId = chuGuoNode.getVideoID();
                }
            }
        } else if (info.getProductType() == IxleriaDownLoadProductType.IXLERIA) {
            NodeCache cache = new NodeCache(info.getUserId(), info.getProductId());
            IxleriaNode node = cache.findNode(info.getUserId(), info.getProductId(), info.getCourseId(), nodeId);
            if (node == null) {
                // IXLERIA items always return here, even without a cached node, so the "" result
                // never applies to them.
                return VideoUrlBuilder.buildVideoUrl(timeStamp.getObj(), 0, "", 0, false, 0, 0);
            }
            return VideoUrlBuilder.buildVideoUrl(timeStamp.getObj(), node.getCu_id(), node.getUrl(), node.getAccountId(), false, node.getVideoId(), node.getHlsType());
        }
        // Reached only by non-IXLERIA types: with no positive id from the record or from a found
        // node, the caller gets an empty string.
        if (videoId <= 0) {
            return "";
        }
        return PlayUrlBuilder.buildPlayUrl(timeStamp.getObj(), info.getCourseId(), nodeId, videoId, hlsType, isFree, isRecommend, false);
    }
}
