package cn.galsalor.classinsdk

import cn.galsalor.protocol.model.CdnInfo
import okhttp3.OkHttpClient

/**
 * One CDN measurement round: the client that asks each node and the nodes asked.
 */
internal class CdnSpeedTestTask(val httpClient: OkHttpClient, val cdnInfo: CdnInfo)
