/*
 * Pairs a uid with a preset courseware string, compared field by field.
 */
package cn.galsalor.protocol.model

data class PresetPrivateCourseWareInfo(
        val uid: Long,
        val presetPrivateCourseWare: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PresetPrivateCourseWareInfo) return false

        return this.uid == other.uid && this.presetPrivateCourseWare == other.presetPrivateCourseWare
    }

    override fun hashCode(): Int {
        // The hash follows the same two fields as equals, so equal instances hash alike.
        return uid.hashCode() * 31 + presetPrivateCourseWare.hashCode()
    }

}
