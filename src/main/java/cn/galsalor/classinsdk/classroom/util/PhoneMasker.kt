package cn.galsalor.classinsdk.classroom.util

/**
 * Hides the middle four digits of a mobile number, e.g. 13812345678 -> 138****5678.
 */
object PhoneMasker {
    @JvmStatic
    fun hideFourthMiddle(mobile: String): String =
        if (mobile.length < 11) mobile else mobile.substring(0, 3) + "****" + mobile.substring(7)
}
