/*
 * Implemented by anything that reports its length as an int.
 */
package cn.galsalor.obvotix.mina.protocol

interface Sized {
    fun length(): Int
}
