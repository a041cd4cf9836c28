/*
 * Parcelable creator that rebuilds CameraPickerHelper.SavedState through its Parcel constructor
 * and supplies null-filled arrays of the requested size.
 */
package cn.galsalor.boxing

import android.os.Parcel
import android.os.Parcelable

/**
 * @suppress
 */
class SavedStateCreator internal constructor() : Parcelable.Creator<CameraPickerHelper.SavedState> {
    override fun createFromParcel(source: Parcel): CameraPickerHelper.SavedState {
        return CameraPickerHelper.SavedState(source)
    }

    override fun newArray(size: Int): Array<CameraPickerHelper.SavedState?> {
        return arrayOfNulls(size)
    }
}
