/*
 * Fills an Anko alert builder with a titled list whose first entry starts camera capture and
 * second opens the image picker. Taps on any later index do nothing.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import cn.galsalor.classinsdk.R
import org.jetbrains.anko.AlertBuilder

internal class ChoiceDialogBuilder(
    private val activity: ClassRoomActivity,
    private val items: List<CharSequence>
) :
    (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            titleResource = R.string.please_choolse
            items(items) { _, which ->
                when (which) {
                    0 -> activity.openCameraCapture()
                    1 -> activity.openImagePicker()
                }
            }
            // Only cancelling resets pendingImageSource to 0; picking an item leaves it as set by
            // the caller.
            onCancelled {
                activity.pendingImageSource = 0
            }
        }
    }
}
