/*
 * Maps a numeric error code to an ErrorCode that keeps the code and pairs it with a Chinese
 * description. It uses a fixed table of known codes and falls back to a generic unknown-error text
 * for anything else.
 */
package cn.galsalor.logic

object ErrorCodeFactory {
    /**
     * Lookup is an exact match on the whole integer, with no range or bit test. A code one off
     * from a listed value, such as 17039364, falls to the else branch and gets "未知错误". Each call
     * returns a new ErrorCode, and the code passed in is kept unchanged even when the message is
     * the fallback.
     */
    fun create(code: Int): ErrorCode {
        return when (code) {
            1 -> ErrorCode(code, "无可用服务")
            9 -> ErrorCode(code, "数据库访问错误")
            10 -> ErrorCode(code, "用户重复登录")
            17039361 -> ErrorCode(code, "不支持的客户端版本")
            17039362 -> ErrorCode(code, "不支持的客户端类型")
            17039363 -> ErrorCode(code, "客户端版本太低")
            17039365 -> ErrorCode(code, "连接复用冲突")
            17039366 -> ErrorCode(code, "连接丢失")
            17039390 -> ErrorCode(code, "不支持的Android版本")
            // The codes 17040130 and 17040388 share the same "already logged in on another client"
            // text. Callers that must tell them apart have to compare the code, not the message.
            17040130 -> ErrorCode(code, "账号已在其他客户端登录")
            17040388 -> ErrorCode(code, "账号已在其他客户端登录")
            33619969 -> ErrorCode(code, "未知账户类型")
            33619970 -> ErrorCode(code, "账号格式错误")
            33619971 -> ErrorCode(code, "账号不存在")
            33619972 -> ErrorCode(code, "登录密码错误")
            33619973 -> ErrorCode(code, "账号已锁定")
            33619974 -> ErrorCode(code, "账号未激活")
            33619980 -> ErrorCode(code, "账号有效性待验证")
            67371010 -> ErrorCode(code, "无权限操作")
            67371011 -> ErrorCode(code, "信息错误，课程与学校不匹配")
            67371013 -> ErrorCode(code, "学校不存在")
            67371014 -> ErrorCode(code, "学校不可用")
            67371015 -> ErrorCode(code, "课程不存在")
            67371016 -> ErrorCode(code, "课程不可用")
            67371024 -> ErrorCode(code, "用户不存在")
            67371025 -> ErrorCode(code, "未购买课程")
            67371030 -> ErrorCode(code, "课节不存在")
            67371032 -> ErrorCode(code, "时间未到")
            67371034 -> ErrorCode(code, "课程已结束")
            67371037 -> ErrorCode(code, "媒体数据服务不可用")
            67371041 -> ErrorCode(code, "用户尚未进入教室")
            67371047 -> ErrorCode(code, "用户已经进入教室")
            67371048 -> ErrorCode(code, "用户已进入其他教室")
            67371051 -> ErrorCode(code, "已达公开听众数量上限")
            67371053 -> ErrorCode(code, "课节不可用")
            67371054 -> ErrorCode(code, "用户已被踢出教室")
            67371062 -> ErrorCode(code, "学校被举报")
            67371063 -> ErrorCode(code, "学校欠费")
            67371064 -> ErrorCode(code, "学校被锁定")
            67371065 -> ErrorCode(code, "课程被举报")
            67371066 -> ErrorCode(code, "课程被删除")
            67371067 -> ErrorCode(code, "课程已过期")
            67371068 -> ErrorCode(code, "课节被举报")
            67371069 -> ErrorCode(code, "课节被删除")
            // This message says that only students and auditors may enter a dual-teacher class.
            67371103 -> ErrorCode(code, "双师课，只有学生和旁听生可以进入教室")
            67375105 -> ErrorCode(code, "服务操作错误，剩余信息未能传输")
            else -> ErrorCode(code, "未知错误")
        }
    }
}
