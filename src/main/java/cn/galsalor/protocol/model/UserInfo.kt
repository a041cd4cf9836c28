package cn.galsalor.protocol.model

/**
 * The profile the message server sends after login (UserInfoPacket).
 */
data class UserInfo(
    val id: Long,
    val name: String,
    val nickname: String,
    val imgUrl: String,
    val expire: Long,
    val type: Byte,
    val school: String,
    val department: String,
    val major: String
)
