/*
 * Stateless companion helpers that turn live-lesson data into display text and build a small topic
 * tag view. Button and status labels are read from string resources through the IxleriaApp
 * instance. Each mapping returns an empty string for any code it does not list. getLiveButtonText
 * and getStatusText use different code numbering, so their codes are not interchangeable.
 */
package com.ixleria.android.vipcoach.live

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.LiveRoomLauncher

class LiveTextHelper {
    companion object {
        fun getLiveButtonText(live: VipCoachCourseResponse.ObjBean.LivesBean): String {

            var buttonText = ""
            var status = LiveRoomLauncher.computeLiveStatus(live.startTime, live.endTime, live.actualEndTime, live.isSupportReplay)
            // For livePlatform 2 or 3, the time-based status is discarded and the server's status,
            // encoded by LiveRoomLauncher, decides the label instead.
            if (2 == live.livePlatform || 3 == live.livePlatform) {
                status = LiveRoomLauncher.encodeLiveMode(live.status)
            }

            // Codes 3 and 4 share the replay label, and any code outside 1 to 5 leaves the text
            // empty.
            when (status) {
                1 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_enter)
                2 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_status_now)
                3 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_watch_replay)
                4 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_watch_replay)
                5 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_jump_livemaking)
            }
            return buttonText
        }

        /**
         * liveMode: 直播方式 10:手机 11:skype 12:qq 13、14:直播
         */
        fun getCoachTypeName(liveMode: Int, liveMsg: String?): String {
            var platformLabel = ""
            // The note is wrapped in full-width parentheses: liveMode 11 with liveMsg "abc" gives
            // "Skype（abc）". Modes 13 and 14 ignore the note.
            val msg = if (TextUtils.isEmpty(liveMsg)) "" else "（" + liveMsg + "）"
            when (liveMode) {
                10 -> platformLabel = "手机$msg"
                11 -> platformLabel = "Skype$msg"
                12 -> platformLabel = "QQ$msg"
                13, 14 -> platformLabel = "直播"
            }
            return platformLabel
        }

        fun createTagView(context: Context, liveTopic: String): TextView {
            val tagView = TextView(context)
            tagView.setPadding(
                AppUtils.dpToPx(4f),
                AppUtils.dpToPx(1f),
                AppUtils.dpToPx(4f),
                AppUtils.dpToPx(2f)
            )
            tagView.setTextColor(ContextCompat.getColor(context, R.color.c_c78838))
            tagView.setSingleLine(true)
            tagView.ellipsize = TextUtils.TruncateAt.END
            tagView.setTextSize(10f)
            tagView.text = liveTopic
            tagView.gravity = Gravity.CENTER
            tagView.background = ContextCompat.getDrawable(context, R.drawable.bg_corner_radius2_fbf6ef)
            // Margins of 8dp at the top and 6dp on the right space the tags apart. The params are
            // LinearLayout ones, so the tag is meant to be added to a LinearLayout.
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, AppUtils.dpToPx(8f), AppUtils.dpToPx(6f), 0)

            tagView.layoutParams = layoutParams
            return tagView
        }

        fun getStatusText(status: Int): String {
            var buttonText = ""
            // Here 0 and 1 both give the enter label, 2 and 4 the replay label and 3 the jump
            // label, unlike the numbering in getLiveButtonText.
            when (status) {
                0, 1 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_enter)
                2 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_watch_replay)
                3 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_jump_livemaking)
                4 -> buttonText = IxleriaApp.getInstance().getString(R.string.live_watch_replay)
            }
            return buttonText
        }
    }
}
