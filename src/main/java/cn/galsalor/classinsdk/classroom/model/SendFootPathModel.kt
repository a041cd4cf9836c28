/*
 * Carries one custom command across a Parcel. The command is a sequence byte (crumb), a path,
 * payload bytes, a short timestamp and a command id. Instances come from Builder or are restored
 * by CREATOR from a Parcel, and the Parcel constructor reads fields in the exact order
 * writeToParcel writes them. footPath and footPrint wrap the payload into protocol FootPath and
 * FootPrint objects.
 */
package cn.galsalor.classinsdk.classroom.model

import android.os.Parcel
import android.os.Parcelable
import cn.galsalor.protocol.model.FootPath
import cn.galsalor.protocol.model.FootPrint

class SendFootPathModel : Parcelable {
    /**
     * crumb has no initializer; both constructors assign it.
     */
    private var crumb //自定义命令的序列
            : Byte
    private var path = ""
    private var data //自定义命令数据
            : ByteArray? = null
    private var stamp   //时间戳
            : Short = 0
    private var commandId //命令ID
            : Byte = 0

    /**
     * path!! throws a NullPointerException if Builder.path was never called. data may stay null,
     * in which case footPath and footPrint throw.
     */
    private constructor(builder: Builder) {
        crumb = builder.crumb
        path = builder.path!!
        data = builder.data
        stamp = builder.stamp
        commandId = builder.commandId
    }

    /**
     * The read order must mirror writeToParcel. A null string becomes an empty path. The timestamp
     * travels as an int and is narrowed back, so a short of -2 round-trips as -2.
     */
    protected constructor(`in`: Parcel) {
        crumb = `in`.readByte()
        path = `in`.readString() ?: ""
        data = `in`.createByteArray()
        stamp = `in`.readInt().toShort()
        commandId = `in`.readByte()
    }

    /**
     * Builds a single FootPath from path, the literal 1, a one-element footprint list and crumb.
     * The footprint holds stamp, the payload size and the payload.
     */
    val footPath: List<FootPath>
        get() {
            val footPrintList: MutableList<FootPrint> = ArrayList()
            footPrintList.add(FootPrint(stamp, data!!.size, data!!))
            return listOf(
                FootPath(
                    path,
                    1,
                    footPrintList,
                    crumb
                )
            )
        }

    /**
     * Each access creates a new FootPrint over the same data array.
     */
    val footPrint: FootPrint
        get() = FootPrint(stamp, data!!.size, data!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return ("SendFootPathModel : [ "
                + " crumb =  " + crumb
                + ";  path =  " + path
                + ";  data =  " + data
                + "; ]")
    }

    /**
     * The field order here defines the parcel format read back by the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(crumb)
        dest.writeString(path)
        dest.writeByteArray(data)
        dest.writeInt(stamp.toInt())
        dest.writeByte(commandId)
    }

    /**
     * Every setter returns the same Builder so calls can be chained. Fields left unset stay 0 or
     * null.
     */
    class Builder {
        var crumb //自定义命令的序列
                : Byte = 0
        var path: String? = null
        var data //自定义命令数据
                : ByteArray? = null
        var stamp   //时间戳
                : Short = 0
        var commandId //命令ID
                : Byte = 0

        fun crumb(crumb: Byte): Builder {
            this.crumb = crumb
            return this
        }

        fun path(path: String): Builder {
            this.path = path
            return this
        }

        fun data(data: ByteArray): Builder {
            this.data = data
            return this
        }

        fun stamp(stamp: Short): Builder {
            this.stamp = stamp
            return this
        }

        fun commandId(commandId: Byte): Builder {
            this.commandId = commandId
            return this
        }

        fun build(): SendFootPathModel {
            return SendFootPathModel(this)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SendFootPathModel> =
            object : Parcelable.Creator<SendFootPathModel> {
                override fun createFromParcel(source: Parcel): SendFootPathModel {
                    return SendFootPathModel(
                        source
                    )
                }

                // Returns an array of nulls that the caller fills.
                override fun newArray(size: Int): Array<SendFootPathModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
