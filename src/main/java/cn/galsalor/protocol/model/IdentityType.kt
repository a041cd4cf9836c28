/*
 * Maps the signed identity byte carried in messages to a named role. Values written as 0x81 and
 * above become negative as Byte, so lookups must compare Byte values.
 */
package cn.galsalor.protocol.model

enum class IdentityType(val value: Byte) {
    INVALID(0),
    STUDENT(1),
    LISTEN(2),
    LECTURER(3),
    ASSISTANT(4),
    OPEN_STUDENT(0x81.toByte()),
    OPEN_LISTEN(0x82.toByte()),
    SCHOOLMASTER(0xC1.toByte()),
    SCHOOLMASTER_ASSISTANT(0xC2.toByte()),
    INSPECTION(0xFF.toByte());

    companion object {
        /**
         * Any byte without a matching constant falls to INVALID, including 0 itself; for example,
         * 5 returns INVALID.
         */
        fun ofValue(value: Byte): IdentityType {
            return when (value) {
                STUDENT.value -> STUDENT
                LISTEN.value -> LISTEN
                LECTURER.value -> LECTURER
                ASSISTANT.value -> ASSISTANT
                OPEN_STUDENT.value -> OPEN_STUDENT
                OPEN_LISTEN.value -> OPEN_LISTEN
                SCHOOLMASTER.value -> SCHOOLMASTER
                SCHOOLMASTER_ASSISTANT.value -> SCHOOLMASTER_ASSISTANT
                INSPECTION.value -> INSPECTION
                else -> INVALID
            }
        }
    }
}
