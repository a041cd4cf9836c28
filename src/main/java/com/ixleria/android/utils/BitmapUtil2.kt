/*
 * Renders views into ARGB_8888 bitmaps on a flat grey backing with dp-based margins, and saves
 * them as share images. captureView pads one view, while mergeViews forces the second view to the
 * first's width and stacks both. saveShareImage hands the result to BitmapUtils under a share_
 * file name. Views need a nonzero size, because Bitmap.createBitmap rejects a zero width or
 * height.
 */
package com.ixleria.android.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.text.TextUtils
import android.view.View

class BitmapUtil2 {
    companion object BitmapHelper {
        fun captureView(view: View?): Bitmap? {
            if (view == null) return null
            // The margins are 20dp left and right and 30dp above and below, so the output is the
            // view size plus twice each margin.
            val mPaddingLR = AppUtils.dpToPx(20f)
            val mPaddingTop = AppUtils.dpToPx(30f)
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val b = Bitmap.createBitmap(view.width + mPaddingLR * 2, view.height + mPaddingTop * 2, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            c.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            c.drawColor(Color.parseColor("#F1F1F1"))
            c.drawBitmap(bitmap, mPaddingLR.toFloat(), mPaddingTop.toFloat(), Paint())
            return b
        }

        fun mergeViews(v1: View, v2: View): Bitmap {
            // 保存整个View的宽高
            val mTopLeftHeight = v1.width.toFloat()
            val mTopRightHeight = v1.height.toFloat()
            val mPaddingLR = AppUtils.dpToPx(20f)
            val mPaddingTop = AppUtils.dpToPx(30f)
            // 重新测量这个view，方便截图。
            v2.measure(View.MeasureSpec.makeMeasureSpec(v1.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            v2.layout(0, 0, v1.width, v2.measuredHeight)
            // 同样，再声明两个宽高的变量
            val mBottomLeftHeight = v2.width.toFloat()
            val mBottomRightHeight = v2.height.toFloat()
            // Example: v1 is 300x200, v2 measures 400 tall, and the margins are 40 and 60 px; then
            // w is 380, the merged height is 720, and v2 is drawn at y 260.
            val w = (Math.max(mTopLeftHeight, mBottomLeftHeight) + mPaddingLR * 2).toInt()
            // 三个Bitmap
            val bmp1 = Bitmap.createBitmap(w, mTopRightHeight.toInt(), Bitmap.Config.ARGB_8888)
            v1.draw(Canvas(bmp1))
            val bmp2 = Bitmap.createBitmap(w, mBottomRightHeight.toInt(), Bitmap.Config.ARGB_8888)
            v2.draw(Canvas(bmp2))
            val merge = Bitmap.createBitmap(w, (mTopRightHeight + mBottomRightHeight + mPaddingTop * 2).toInt(), Bitmap.Config.ARGB_8888)
            val c = Canvas(merge)
            c.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            c.drawColor(Color.parseColor("#D9D9D9"))
            val paint = Paint()
            c.drawBitmap(bmp1, mPaddingLR.toFloat(), mPaddingTop.toFloat(), paint)
            c.drawBitmap(bmp2, mPaddingLR.toFloat(), (mPaddingTop + mTopRightHeight).toFloat(), paint)
            return merge
        }

        fun saveShareImage(context: Activity, bitmap: Bitmap?, endName: String, toPictures: Boolean): String? {
            // Returns null without saving when the bitmap is null or endName is empty; otherwise
            // it returns whatever BitmapUtils gives back for the pictures folder or the share
            // cache.
            if (bitmap != null && !TextUtils.isEmpty(endName)) {
                return if (toPictures) {
                    BitmapUtils.saveBitmapToPictures(context, bitmap, "share_$endName.jpg")
                } else {
                    BitmapUtils.saveBitmapToShareCache(context, bitmap, "share_$endName.jpg")
                }
            }
            return null
        }
    }

}
