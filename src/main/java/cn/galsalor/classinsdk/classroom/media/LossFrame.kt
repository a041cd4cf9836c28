package cn.galsalor.classinsdk.classroom.media

/**
 * Media frames a member's stream lost: the sender's uid and the lost sequence numbers.
 */
class LossFrame(val uid: Long, val sequences: IntArray)
