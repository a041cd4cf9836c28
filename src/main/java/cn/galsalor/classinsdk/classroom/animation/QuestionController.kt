/*
 * Shows one question at a time as the text of a single card in the container given to init.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import cn.galsalor.classinsdk.classroom.model.QuestionInfo
import cn.galsalor.protocol.model.ClassRoomInfo

/**
 * Question cards ("questionInfo<id>" palettes): the open question's text shown in the question area.
 */
class QuestionController {
    private var container: FrameLayout? = null
    private var card: TextView? = null
    var current: QuestionInfo? = null
        private set

    fun init(activity: Activity, container: FrameLayout, identity: Byte, classRoomInfo: ClassRoomInfo, layoutSizes: IntArray) {
        this.container = container
        card = TextView(activity)
    }

    fun showQuestion(info: QuestionInfo) {
        current = info
        card?.text = info.content
        // The card is added only while it has no parent, so a second question replaces the text
        // without adding the card twice.
        if (card?.parent == null) container?.addView(card)
    }

    fun closeQuestion(questionId: String) {
        current = null
        // Any id closes the current card.
        container?.removeView(card)
    }
}
