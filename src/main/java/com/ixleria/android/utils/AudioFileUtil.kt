/*
 * Case-insensitive mp3/wma checks: extensions by substring, names by .mp3 suffix or .wma anywhere.
 */
@file:JvmName("AudioFileUtil")

package com.ixleria.android.utils

fun isMp3OrWma(ext: String): Boolean {
    val ex = ext.toLowerCase()
    return ex.contains("mp3") || ex.contains("wma")
}

fun isAudioFileName(name: String): Boolean {
    return name.endsWith(".mp3", true) || name.contains(".wma", true)
}
