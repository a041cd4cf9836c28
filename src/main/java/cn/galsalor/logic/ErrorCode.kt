/*
 * Pairs a numeric error code with its text description, compared by value.
 */
package cn.galsalor.logic

data class ErrorCode(
    val code: Int,
    val des: String
)
