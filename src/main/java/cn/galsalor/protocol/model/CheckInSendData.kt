package cn.galsalor.protocol.model

/**
 * No array fields, so generated equals and hashCode compare by content.
 */
data class CheckInSendData(
    val clientType: Int,    //客户端类型
    val clientVersion: String,  //客户端版本号
    val clientFlag: String, //客户端标识
    val clientOSFlag: Byte, //客户端系统信息标识
    val LBStrategy: Byte    //负载均衡策略
)
