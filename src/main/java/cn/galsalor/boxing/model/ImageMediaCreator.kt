/*
 * Rebuilds ImageMedia from a Parcel through its Parcel constructor and makes arrays of nulls of
 * the requested size.
 */
package cn.galsalor.boxing.model

import android.os.Parcel
import android.os.Parcelable

class ImageMediaCreator : Parcelable.Creator<ImageMedia> {
    override fun createFromParcel(source: Parcel): ImageMedia {
        return ImageMedia(source)
    }

    override fun newArray(size: Int): Array<ImageMedia?> {
        return arrayOfNulls(size)
    }
}
