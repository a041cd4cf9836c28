/*
 * Holds the id, path and size shared by picked media and writes them to a Parcel in the fixed
 * order id, path, size, which the Parcel constructor reads back the same way; subclasses append
 * their own fields after these, and null strings read back become empty.
 */
package cn.galsalor.boxing.model

import android.os.Parcel
import android.os.Parcelable

abstract class BaseMedia : Parcelable {
    /**
     * Media Path
     */
    private var path: String = ""

    /**
     * Media Id
     */
    private var id: String = ""

    /**
     * Media size
     */
    private var size: String? = ""

    constructor()

    constructor(id: String, path: String) {
        this.id = id
        this.path = path
    }

    constructor(source: Parcel) {
        id = source.readString() ?: ""
        path = source.readString() ?: ""
        size = source.readString() ?: ""
    }

    fun getId(): String {
        return id
    }

    fun getSize(): String? {
        return size
    }

    fun getPath(): String {
        return path
    }

    fun setSize(size: String?) {
        this.size = size
    }

    /**
     * Parses size as bytes: "2048" gives 2048, "-5" is clamped to 0, and null or "abc" gives 0.
     */
    fun getSizeBytes(): Long {
        return try {
            size?.toLong()?.coerceAtLeast(0L) ?: 0L
        } catch (e: NumberFormatException) {
            0
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(path)
        dest.writeString(size)
    }

    enum class TYPE {
        IMAGE, VIDEO
    }
}
