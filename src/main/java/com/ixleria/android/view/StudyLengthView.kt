/*
 * Shows a titled study-length figure with its unit. It inflates its layout into itself and gives
 * the figure a bundled bold font.
 */
package com.ixleria.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.R

/**
 * 描述: 我的学时长
 */
class StudyLengthView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    var view: View
    private var title: TextView
    private var length: TextView
    private var danwei: TextView

    private var typeFace: Typeface? = null

    init {
        view = LayoutInflater.from(context).inflate(R.layout.view_study_length, this, true)
        title = view.findViewById<TextView>(R.id.title)
        length = view.findViewById<TextView>(R.id.length)
        danwei = view.findViewById<TextView>(R.id.danwei)
        // If the font asset cannot be loaded, the error is printed and the figure keeps the
        // default typeface.
        try {
            typeFace = Typeface.createFromAsset(context.assets, "fonts/DIN-Bold.otf")
            typeFace?.let { length.typeface = it }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Takes a string resource id, not literal text.
     */
    fun setTitle(titleStr: Int) {
        title.setText(titleStr)
    }

    /**
     * Sets the figure and its unit together, leaving their colors unchanged.
     */
    fun setLength(lengthStr: String, danwei: String) {
        length.setText(lengthStr)
        this.danwei.setText(danwei)
    }
    /**
     * titleColor is a color value, not a resource id, as setTextColor expects.
     */
    fun setTitle(titleStr: Int,titleColor : Int ){
        title.setText(titleStr)
        title.setTextColor(titleColor)
    }
    fun setLeng(lengthStr: String,lengthColor : Int){
        length.setText(lengthStr)
        length.setTextColor(lengthColor)
    }
    fun setDanwei(danweiStr : String,danweiColor :Int){
        danwei.setText(danweiStr)
        danwei.setTextColor(danweiColor)
    }

}
