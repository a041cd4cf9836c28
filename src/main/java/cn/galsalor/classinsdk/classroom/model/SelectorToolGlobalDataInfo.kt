/*
 * Holds a selector tool's shared state and converts it to and from a big-endian byte layout, which
 * is the default for ByteBuffer.wrap and allocate. The layout is five geometry ints, the
 * count-prefixed correct-answer bytes, the count-prefixed all-answer bytes, a member count with
 * the members, and three trailing ints. decode fills every field from that layout. encode and
 * length size the output from the current members, correctAnswer and allAnswer, so those must be
 * non-null first, either set directly or filled by decode.
 */
package cn.galsalor.classinsdk.classroom.model

import cn.galsalor.classinsdk.classroom.util.StringBytes
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.charset.Charset

class SelectorToolGlobalDataInfo() {
    var x = 0
    var y = 0
    var w = 0
    var h = 0
    var z = 0
    var correctAnswerNum = 0
    var correctAnswer: ByteArray? = null
    var allAnswerNum = 0
    var allAnswer: ByteArray? = null
    var memberNum = 0
    var members: MutableList<Member>? = null
    var sentTime = 0
    var collectTime = 0
    var curState = 0

    /**
     * Multiplies x and y by ratio, and leaves w and h as they are. For example, with ratio 1.5, an
     * x of 101 becomes 151.
     */
    fun convertSize(ratio: Float, params: IntArray) {
        x = scale(ratio, x)
        y = scale(ratio, y)
    }

    /**
     * Zero or negative targets map to 0, and toInt truncates toward zero, so 151.5 becomes 151.
     */
    private fun scale(scale: Float, target: Int): Int {
        return if (target > 0) (scale * target).toInt() else 0
    }

    /**
     * Rejects a negative count or one larger than the bytes left. For example, a count of 10 with
     * 6 bytes remaining throws before anything is allocated or read.
     */
    private fun checkLength(buffer: ByteBuffer, size: Int): Int {
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        return size
    }

    fun decode(data: ByteArray) {
        val inputBuffer = ByteBuffer.wrap(data)
        x = inputBuffer.int
        y = inputBuffer.int
        w = inputBuffer.int
        h = inputBuffer.int
        z = inputBuffer.int
        correctAnswerNum = inputBuffer.int
        correctAnswer = ByteArray(checkLength(inputBuffer, correctAnswerNum))
        // The indexed get fills the whole array from the buffer and advances the position by its
        // length.
        inputBuffer[correctAnswer]
        allAnswerNum = inputBuffer.int
        allAnswer = ByteArray(checkLength(inputBuffer, allAnswerNum))
        inputBuffer[allAnswer]
        memberNum = inputBuffer.int
        // This is only a coarse bound: each member needs at least 13 bytes. It still rejects
        // counts above the remaining byte count before the loop starts.
        checkLength(inputBuffer, memberNum)
        members = ArrayList<Member>()
        var i = 0
        while (i < memberNum) {
            val member = Member()
            member.decode(inputBuffer)
            members!!.add(member)
            i++
        }
        sentTime = inputBuffer.int
        collectTime = inputBuffer.int
        curState = inputBuffer.int
    }

    fun encode(): ByteArray {
        val memberSize = members!!.size
        var membersTotalLength = 0
        for (i in 0 until memberSize) {
            membersTotalLength += members!![i].length
        }
        // 24 covers five geometry ints plus correctAnswerNum, the two 4s cover allAnswerNum and
        // memberNum, and 12 covers the three trailing ints. For example, 2 correct bytes, 4 answer
        // bytes and one 16-byte member give 24+2+4+4+4+16+12 = 66.
        val totalLength = (24 + correctAnswer!!.size + 4 + allAnswer!!.size + 4
                + membersTotalLength + 12)
        val outputBuffer = ByteBuffer.allocate(totalLength)
        outputBuffer.putInt(x)
        outputBuffer.putInt(y)
        outputBuffer.putInt(w)
        outputBuffer.putInt(h)
        outputBuffer.putInt(z)
        // The stored count is written, not the array size, so decode reads the data back only if
        // each count matches its array.
        outputBuffer.putInt(correctAnswerNum)
        outputBuffer.put(correctAnswer)
        outputBuffer.putInt(allAnswerNum)
        outputBuffer.put(allAnswer)
        outputBuffer.putInt(memberNum)
        for (i in 0 until memberSize) {
            outputBuffer.put(members!![i].encode())
        }
        outputBuffer.putInt(sentTime)
        outputBuffer.putInt(collectTime)
        outputBuffer.putInt(curState)
        // The buffer was allocated at exactly totalLength, so the backing array holds the encoded
        // bytes with no trailing space.
        return outputBuffer.array()
    }

    /**
     * Uses the same formula as encode, so it equals the size of the array encode returns.
     */
    val length: Int
        get() {
            val size = members!!.size
            var length = 0
            for (i in 0 until size) {
                length += members!![i].length
            }
            return 24 + correctAnswer!!.size + 4 + allAnswer!!.size + 4 + length + 12
        }

    /**
     * A null member list yields false. Otherwise the list is scanned linearly, and the scan stops
     * at the first matching userId.
     */
    fun isHasUser(userId: Long): Boolean {
        if (members == null) {
            return false
        }
        val size = members!!.size
        if (size > 0) {
            for (i in 0 until size) {
                val member = members!![i]
                if (member.userId == userId) {
                    return true
                }
            }
        }
        return false
    }

    override fun toString(): String {
        return ("SelectorToolGlobalDataInfo : [ "
                + " x =  " + x
                + ";  y =  " + y
                + ";  w =  " + w
                + ";  h =  " + h
                + ";  z =  " + z
                + ";  correctAnswerNum =  " + correctAnswerNum
                + ";  correctAnswer =  " + allAnswerNum
                + ";  memberNum =  " + memberNum
                + ";  members =  " + members
                + ";  sentTime =  " + sentTime
                + ";  collectTime =  " + collectTime
                + ";  curState =  " + curState
                + "; ]")
    }

    /**
     * Being an inner class lets decode call the outer checkLength on the name length.
     */
    inner class Member {
        var userId: Long = 0
            private set
        private var nameSize = 0
        var name: String? = null
            private set
        var identity = 0.toByte()
            private set

        fun decode(buffer: ByteBuffer) {
            userId = buffer.long
            nameSize = buffer.int
            val nameBytes = ByteArray(checkLength(buffer, nameSize))
            buffer[nameBytes]
            // Name bytes are decoded as UTF-8.
            name = String(nameBytes, Charset.forName("UTF-8"))
            identity = buffer.get()
        }

        fun encode(): ByteArray {
            // This reads the Member's own length property, which shadows the outer one.
            val length = length
            val outputBuffer = ByteBuffer.allocate(length)
            outputBuffer.putLong(userId)
            outputBuffer.putInt(nameSize)
            outputBuffer.put(StringBytes.toBytes(name))
            outputBuffer.put(identity)
            return outputBuffer.array()
        }

        /**
         * That is an 8-byte userId, a 4-byte name length, the name bytes as counted by
         * StringBytes.byteLength, and a 1-byte identity. A 3-byte name gives 16.
         */
        val length: Int
            get() = 8 + 4 + StringBytes.byteLength(name) + 1

        override fun toString(): String {
            return ("Member{"
                    + "userId=" + userId
                    + ", nameSize=" + nameSize
                    + ", name='" + name
                    + ", identity=" + identity.toInt()
                    + '}')
        }
    }
}
