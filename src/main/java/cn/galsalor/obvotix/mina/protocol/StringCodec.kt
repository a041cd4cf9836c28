/*
 * Helpers for null-terminated UTF-8 strings and UTF-8 byte sizes. readCString uses
 * nullTerminatedLength on the buffer's backing array to find the terminator. It then reads the
 * text and consumes the zero byte.
 */
package cn.galsalor.obvotix.mina.protocol

import android.text.TextUtils

import java.nio.ByteBuffer
import java.nio.charset.Charset

abstract class StringCodec {

    /**
     * Returns the distance from offset to the first zero byte; for bytes 41 42 00 at offset 0 that
     * is 2. With no zero byte, endPos stays 0, so the result is -offset.
     */
    fun nullTerminatedLength(byte: ByteArray, offset: Int): Int {
        var endPos = 0

        for (i in offset until byte.size) {
            if (byte[i] == '\u0000'.toByte()) {
                endPos = i
                break
            }
        }

        return endPos - offset
    }


    fun readCString(input: ByteBuffer): String {
        var output: String

        val cursor = input.position()
        val len = nullTerminatedLength(input.array(), cursor)
        // Also reached when there is no terminator and the cursor is 0; one byte is then consumed
        // and "" is returned.
        if (len == 0) {
            input.get() // skip null terminator
            output = ""
        } else if (len > 0) {
            if (len >= (input.array().size - cursor)) {
                return ""
            }
            val buffer = ByteArray(len)
            input[buffer]
            input.get() // skip null terminator
            output = String(buffer, Charset.forName("UTF-8"))
        } else {
            output = ""
        }
        return output
    }

    /**
     * Counts bytes, not characters: "é" gives 2 and an empty string gives 0.
     */
    fun utf8Length(data: String): Int {
        return if (TextUtils.isEmpty(data)) {
            0
        } else data.toByteArray(charset = Charsets.UTF_8).size
    }

    fun toUtf8Bytes(data: String): ByteArray {
        return if (TextUtils.isEmpty(data)) {
            ByteArray(0)
        } else data.toByteArray(charset = Charsets.UTF_8)
    }
}
