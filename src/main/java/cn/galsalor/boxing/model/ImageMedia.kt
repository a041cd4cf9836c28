/*
 * Describes one picked image; the File constructor takes the file's absolute path, its length as
 * size and the current millisecond time as id. Compression goes through ImageCompressUtil, either
 * called directly or queued as an ImageCompressTask on AppExecutors.instance. Equality and hashing
 * use only the path. Parceling writes the base fields first, then the image fields in a fixed
 * order that the Parcel constructor reads back.
 */
package cn.galsalor.boxing.model

import android.content.ContentResolver
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import cn.galsalor.boxing.AppExecutors
import cn.galsalor.boxing.ImageCompressTask
import cn.galsalor.boxing.ImageCompressUtil
import cn.galsalor.boxing.ImageCompressor
import java.io.File

/**
 * @desc 图片媒体
 **/
class ImageMedia : BaseMedia {
    companion object {
        /**
         * Maximum size 1048576 bytes.
         */
        private const val MAX_FILE_SIZE = 1024 * 1024L

        /**
         * Single compression trigger threshold, 1048576 bytes.
         */
        private const val COMPRESS_THRESHOLD = 1024 * 1024L

        @JvmField
        val CREATOR: Parcelable.Creator<ImageMedia> = ImageMediaCreator()
    }

    enum class IMAGE_TYPE {
        PNG, JPG, GIF
    }

    private var fromFile = false
    private var thumbnailPath: String = ""
    private var compressPath: String = ""
    private var height = 0
    private var width = 0
    private var type = IMAGE_TYPE.PNG
    private var extraInfo: String? = ""

    constructor(file: File) : super(System.currentTimeMillis().toString(), file.absolutePath) {
        setSize(file.length().toString())
        fromFile = true
    }

    /**
     * Reads must keep the same order and types as writeToParcel, after the base fields.
     */
    constructor(source: Parcel) : super(source) {
        fromFile = source.readByte() == 1.toByte()
        thumbnailPath = source.readString() ?: ""
        compressPath = source.readString() ?: ""
        height = source.readInt()
        width = source.readInt()
        type = IMAGE_TYPE.valueOf(source.readString() ?: "")
        extraInfo = source.readString() ?: ""
    }

    /**
     * Compresses the image to at most the given size - time consuming.
     *
     * @param imageCompressor the compressor to use
     * @param maxSizeInByte the max size after compression
     * @return true if compression succeeded
     */
    fun compress(imageCompressor: ImageCompressor, maxSizeInByte: Int): Boolean {
        return ImageCompressUtil.compress(imageCompressor, this, maxSizeInByte)
    }

    fun setCompressPath(compressPath: String) {
        this.compressPath = compressPath
    }

    fun getCompressPath(): String {
        return compressPath
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false

        other as ImageMedia
        // Equal only when both paths are non-empty and identical, so two distinct instances with
        // empty paths are never equal.
        return !TextUtils.isEmpty(getPath()) && !TextUtils.isEmpty(other.getPath()) && getPath() == other.getPath()
    }

    fun getMimeType(): String {
        // JPG and PNG both yield image/jpeg; only GIF yields image/gif.
        return when (type) {
            IMAGE_TYPE.GIF -> "image/gif"
            IMAGE_TYPE.JPG -> "image/jpeg"
            else -> "image/jpeg"
        }
    }

    override fun hashCode(): Int {
        var result = 0
        // Starting from 0, the result is just the path's hash, matching equals, which compares
        // only the path.
        result = 31 * result + getPath().hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageMedia{" +
                ", mThumbnailPath='" + thumbnailPath + '\'' +
                ", mCompressPath='" + compressPath + '\'' +
                ", mSize='" + getSize() + '\'' +
                ", mHeight=" + height +
                ", mWidth=" + width
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (fromFile) 1.toByte() else 0.toByte())
        dest.writeString(thumbnailPath)
        dest.writeString(compressPath)
        dest.writeInt(height)
        dest.writeInt(width)
        // The enum is stored by name, so the Parcel constructor's valueOf needs that name
        // unchanged.
        dest.writeString(type.name)
        dest.writeString(extraInfo)
    }

    /**
     * Start compression tasks in the background 在后台启动压缩任务
     */
    fun compressInBackground(contentResolver: ContentResolver?) {
        // Returns at once while the task runs on the executor; contentResolver may be null.
        AppExecutors.instance.execute(ImageCompressTask(this, contentResolver))
    }

    override fun describeContents(): Int {
        return 0
    }
}
