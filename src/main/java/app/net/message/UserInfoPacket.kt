/*
 * Decodes an int flag, then the fields of one user record, straight into a UserInfo.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.UserInfo
import java.nio.ByteBuffer

class UserInfoPacket : MinaBody() {
    var flag: Int = 0
    lateinit var data: UserInfo
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        // Kotlin evaluates these arguments in the order they are written, so that order is the
        // wire order of the fields and must not be rearranged.
        data = UserInfo(
                id = buffer.getLong(),
                name = readString(buffer),
                nickname = readString(buffer),
                imgUrl = readString(buffer),
                expire = buffer.getLong(),
                type = buffer.get(),
                school = readString(buffer),
                department = readString(buffer),
                major = readString(buffer))
    }
}
