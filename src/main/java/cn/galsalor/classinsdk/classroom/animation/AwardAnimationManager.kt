/*
 * Plays the reward and deduction icon animations over a classroom container and tracks per-user
 * laser pointer markers. init must run first: it reads the room size, adds pools of hidden icon
 * views (10 for rewards, 5 for deductions) and requests a file list, whose gifs
 * DownloadListListener later loads into those views. showAward takes the next pooled view in
 * round-robin order, animates it with an AnimatorSet and plays a sound from a lazily built
 * SoundPool. updateLaserPen adds one view per bound uid on first use and moves it by relative
 * coordinates. release disposes the download subscription, sets the shared stopped flag and frees
 * the sound pools.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.media.SoundPool
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.model.Awards
import cn.galsalor.classinsdk.classroom.model.DownloadFileBean
import cn.galsalor.classinsdk.classroom.model.LaserPen
import cn.galsalor.classinsdk.classroom.transfer.RequestManager
import cn.galsalor.classinsdk.classroom.util.DensityUtils
import cn.galsalor.classinsdk.classroom.util.ToastPresenter
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.Palette
import io.reactivex.disposables.Disposable

/**
 * Manage animation related with award and laser pen.
 */
class AwardAnimationManager: AwardManagerBase() {

    /**
     * Room size in pixels, copied from the first two room parameters in init; laser positions are
     * scaled by these values.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Laser marker views keyed by bound uid, added on demand by updateLaserPen; null until init,
     * so the laser methods need init first.
     */
    private var laserPenViews: MutableMap<Long, ImageView>? = null
    /**
     * Parsed download list, set by DownloadListListener and rewritten in place with local paths by
     * DownloadFileLoader; showAward does nothing while it is null.
     */
    internal var downloadFiles: List<DownloadFileBean>? = null
    private var awardSoundPool: SoundPool? = null
    private var reduceSoundPool: SoundPool? = null
    /**
     * Sound ids returned by SoundPool.load; the play flags turn true only in the load-complete
     * listeners, so playSound stays silent until loading has finished.
     */
    private var awardSoundId = 0
    private var reduceSoundId = 0
    private var playAwardSound = false
    private var playReduceSound = false

    /**
     * Left and top of an icon centred in the room, e.g. width 1080 and iconSize 240 give (1080 -
     * 240) / 2 = 420; the reward translations start from this centred spot.
     */
    private var awardIconOffsetX = 0
    private var locationOffsetY = 0
    private var iconSize = 0
    private var iconLayoutParams: FrameLayout.LayoutParams? = null
    private var roomParameters: IntArray? = null

    /**设置奖励表情相关view**/
    internal var awardViews: MutableMap<Int, ImageView>? = null
    internal var reduceViews: MutableMap<Int, ImageView>? = null
    private var disposable: Disposable? = null
    /**
     * Next key to use in awardViews (1000..1009) and reduceViews (2000..2004); each advances per
     * animation and wraps back to its start.
     */
    private var awardViewIndex = 1000
    private var reduceViewIndex = 2000

    /**
     * 初始化奖励动画.加载奖励gif和动画效果的绘制.获取相关参数配置
     * @param container 添加要绘制的组件的根容器
     */
    fun init(context: Context, container: ViewGroup, classRoomParameter: IntArray) {
        this.context = context
        this.container = container
        roomParameters = classRoomParameter

        // Indices 0 and 1 are read as width and height; showAward also reads index 3, so the array
        // needs at least four entries.
        screenWidth = classRoomParameter[0]
        screenHeight = classRoomParameter[1]
        laserPenViews = HashMap(2)
        // 80 dp converted to pixels; used for the pooled views' size and for the centring
        // arithmetic.
        iconSize = DensityUtils.dipToPx(context, 80f)
        awardIconOffsetX = (classRoomParameter[0] - iconSize)/2
        locationOffsetY = (classRoomParameter[1] - iconSize) / 2

        iconLayoutParams = FrameLayout.LayoutParams(
                DensityUtils.dipToPx(this.context, 80f),
                DensityUtils.dipToPx(this.context, 80f)
        )
        // Gravity CENTER places each pooled view at the room centre, the start point of the reward
        // animation.
        iconLayoutParams!!.gravity = Gravity.CENTER
        awardViews = HashMap()
        reduceViews = HashMap()
        // 0..awardIndexRange is inclusive, so 10 hidden views keyed 1000 to 1009 are added; the
        // loop below adds 5 keyed 2000 to 2004.
        for (i in 0..awardIndexRange) {
            val iv = ImageView(context)
            iv.visibility =  View.GONE
            awardViews!![awardViewIndex + i] = iv
            this.container.addView(iv, iconLayoutParams)
        }
        for (i in 0..reduceIndexRange) {
            val iv = ImageView(context)
            iv.visibility =  View.GONE
            reduceViews!![reduceViewIndex + i] = iv
            this.container.addView(iv, iconLayoutParams)
        }
        // Clears the shared flag a previous release set, so AwardGifDisplayer loads gifs again.
        stopped = false
        loadDownloadList()
    }

    /**
     * 显示奖励动画
     */
    fun showAward(crMemberInfo: CrMemberInfo?, fromUid: Long, awards: Awards, awardContent: Int, location: IntArray?, isSync: Boolean, rewardType: Int) {
        // Nothing is shown for a missing member or location, an awardContent of -1, or a call that
        // is not synced.
        if (crMemberInfo == null || location == null || awardContent == -1 || !isSync) {
            return
        }
        // Type 1 rewards and -1 deducts; any other value shows nothing.
        when(rewardType) {
            1 -> {
                val message = if (crMemberInfo.uid == fromUid) context.getString(R.string.class_room_award_me)
                else context.getString(R.string.class_room_award_he, crMemberInfo.nickname)
                // The message is already built, but the call still returns without toast or
                // animation while the download list has not arrived.
                if (downloadFiles == null) {
                    return
                }
                // Round-robin over the pool: after key 1009 is used the index is 1010, and this
                // resets it to 1009 - 9 = 1000, so the eleventh reward reuses the first view.
                if (awardViewIndex > awardIndexMax) {
                    awardViewIndex = awardIndexMax - awardIndexRange
                }
                val awardView = awardViews!![awardViewIndex]
                awardViewIndex ++
                playSound(true)
                awardView?.visibility =  View.VISIBLE
                // Gravity is set back to CENTER so the view starts from the room centre before
                // translating.
                val lp = awardView?.layoutParams as FrameLayout.LayoutParams
                lp.gravity = Gravity.CENTER
                awardView!!.layoutParams = lp

                // Displacement from the centred icon to the member's spot, centring the icon in a
                // box of size awardContent; e.g. location x 300, offset 420, awardContent 100 and
                // iconSize 240 give 300 - 420 + (100 - 240) / 2 = -190.
                val moveX = (location[0] - awardIconOffsetX + (awardContent - iconSize)/2).toFloat()
                // Same for y, but centred within the height given by room parameter 3 and pushed
                // 10 dp lower.
                val moveY = (location[1] - locationOffsetY + (roomParameters!![3] - iconSize)/2 + DensityUtils.dipToPx(context, 10f)).toFloat()

                val valueAnimatorX = ObjectAnimator.ofFloat(awardView, "translationX", 0f, moveX)
                val valueAnimatorY = ObjectAnimator.ofFloat(awardView, "translationY", 0f, moveY)
                // The icon grows to twice its size, shrinks back, then ends at half size as it
                // arrives.
                val scaleAnimatorX = ObjectAnimator.ofFloat(awardView, "scaleX", 1f, 2f, 1f, 0.5f)
                val scaleAnimatorY = ObjectAnimator.ofFloat(awardView, "scaleY", 1f, 2f, 1f, 0.5f)
                val animatorSet = AnimatorSet()
                animatorSet.play(valueAnimatorX).with(valueAnimatorY).with(scaleAnimatorX).with(scaleAnimatorY)
                animatorSet.duration = 2300
                animatorSet.addListener(HideViewListener(awardView))
                animatorSet.start()

                ToastPresenter.show(message, context.resources.getDrawable(R.drawable.class_room_roster_reward_normal))
            }
            -1 -> if (downloadFiles != null) {
                if (reduceViewIndex > reduceIndexMax) {
                    reduceViewIndex = reduceIndexMax - reduceIndexRange
                }
                val awardView = reduceViews!![reduceViewIndex]
                reduceViewIndex ++
                awardView?.visibility =  View.VISIBLE

                // Deduction views get fresh params without gravity, so the margins below place the
                // icon at the member's spot rather than at the centre.
                val lp = FrameLayout.LayoutParams(DensityUtils.dipToPx(context, 80f),
                        DensityUtils.dipToPx(context, 80f))
                val offset = (awardContent - iconSize) / 2
                lp.setMargins(location[0] + offset, location[1] + offset, 0, 0)
                awardView?.layoutParams = lp
                val moveX = (location[0] - awardIconOffsetX + (awardContent - iconSize) / 2).toFloat()
                val moveY = (location[1] - locationOffsetY + (roomParameters!![3] - iconSize) / 2 + DensityUtils.dipToPx(context, 10f)).toFloat()

                // The negated displacements move it the other way; horizontally it ends at left
                // awardIconOffsetX, the centred column, because the margin and moveX share the
                // location and offset terms.
                val valueAnimatorX = ObjectAnimator.ofFloat(awardView, "translationX", 0f, -moveX)
                val valueAnimatorY = ObjectAnimator.ofFloat(awardView, "translationY", 0f, -moveY)
                // Scaling mirrors the reward: from half size up to double, then back to normal.
                val scaleAnimatorX = ObjectAnimator.ofFloat(awardView, "scaleX", 0.5f, 1f, 2f, 1f)
                val scaleAnimatorY = ObjectAnimator.ofFloat(awardView, "scaleY", 0.5f, 1f, 2f, 1f)
                val animatorSet = AnimatorSet()
                animatorSet.play(valueAnimatorX).with(valueAnimatorY).with(scaleAnimatorX).with(scaleAnimatorY)
                animatorSet.duration = 2300
                animatorSet.addListener(NullSafeHideViewListener(awardView))
                animatorSet.start()
                playSound(false)

                val message = if (crMemberInfo.uid == fromUid) context.getString(R.string.class_room__lost_award_me)
                else context.getString(R.string.class_room_lost_award_he, crMemberInfo.nickname)
                ToastPresenter.show(message)
            }
        }
    }

    /**
     * Each kind has its own SoundPool built on first use, allowing 5 simultaneous streams, played
     * at full volume with priority 1, no loop and normal rate.
     */
    private fun playSound(isAward: Boolean) {
        if (isAward) {
            if (awardSoundPool == null) {
                awardSoundPool = SoundPool.Builder().setMaxStreams(5).build()
                awardSoundId = awardSoundPool!!.load(context, R.raw.award, 1)
                // A call made before loading completes finds the flag false and plays nothing.
                awardSoundPool!!.setOnLoadCompleteListener { _, _, _ -> playAwardSound = true }
            }
            if (playAwardSound) {
                awardSoundPool!!.play(awardSoundId, 1f, 1f, 1, 0, 1f)
            }
        } else {
            if (reduceSoundPool == null) {
                reduceSoundPool = SoundPool.Builder().setMaxStreams(5).build()
                reduceSoundId = reduceSoundPool!!.load(context, R.raw.reduce_award, 1)
                reduceSoundPool!!.setOnLoadCompleteListener { _, _, _ -> playReduceSound = true }
            }
            if (playReduceSound) {
                reduceSoundPool!!.play(reduceSoundId, 1f, 1f, 1, 0, 1f)
            }
        }


    }

    /**
     * Requires the uid's view to exist; updateLaserPen adds it before calling.
     */
    private fun moveLaserPen(uid: Long, moleObj: LaserPen) {
        val laserView = laserPenViews!![uid]
        laserView?.visibility =  View.VISIBLE
        val layoutParams = laserView!!.layoutParams as FrameLayout.LayoutParams
        // Relative position times room size, minus half the 32 px icon to centre it; e.g. 0.5 of
        // 1920 gives 960 - 16 = 944.
        layoutParams.leftMargin = (screenWidth * moleObj.relativePosX).toInt() - LASER_ICON_SIZE /2
        layoutParams.topMargin  = (screenHeight * moleObj.relativePosY).toInt() - LASER_ICON_SIZE /2
        laserView.layoutParams = layoutParams
    }

    /**
     * A palette whose size is above zero carries a position to decode; an empty one hides that
     * uid's marker.
     */
    fun updateLaserPen(molePalette: Palette) {
        if (molePalette.size > 0) {
            val moleObj = LaserPen()
            moleObj.decode(molePalette.data)
            // The first palette for a uid adds a hidden 32 px view at the top-left corner;
            // moveLaserPen then shows and positions it.
            if (null == laserPenViews!![molePalette.boundUid]) {
                val iv = ImageView(context)
                iv.setImageResource(R.drawable.bg_laserpen_gradient)
                val layoutParams = FrameLayout.LayoutParams(LASER_ICON_SIZE, LASER_ICON_SIZE)
                layoutParams.leftMargin = 0
                layoutParams.topMargin = 0
                iv.layoutParams = layoutParams
                iv.visibility =  View.GONE
                container.addView(iv)
                laserPenViews!![molePalette.boundUid] = iv
            }
            moveLaserPen(molePalette.boundUid, moleObj)
        } else {
            hideLaserPen(molePalette.boundUid)
        }
    }

    /**
     * Unknown uids are ignored; a hidden view stays in the container and the map, so a later
     * update shows it again.
     */
    fun hideLaserPen(boundUid: Long) {
        if (null != laserPenViews!![boundUid]) {
            laserPenViews!![boundUid]?.visibility =  View.GONE
        }
    }

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    /**
     * The response goes to DownloadListListener, which parses the list and starts the gif
     * downloads.
     */
    private fun loadDownloadList() {
        val listUrl = ClassroomSession.homePageUrl + downloadListPath
        RequestManager.getInstance().requestFile(listUrl, DownloadListListener(this))
    }

    /**
     * 释放相关资源
     */
    fun release() {
        // Stops the download and display chain stored through setDisposable.
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // stopped lives in the companion object, so every instance shares it; AwardGifDisplayer
        // checks it before loading gifs.
        stopped = true
        // The request is cancelled by the path key, not by the full URL built in loadDownloadList.
        RequestManager.getInstance().cancelRequest(downloadListPath)

        // Pools are stopped, released and nulled; a later playSound would build new ones.
        if (awardSoundPool != null) {
            awardSoundPool!!.stop(awardSoundId)
            awardSoundPool!!.release()
            awardSoundPool = null
        }
        if (reduceSoundPool != null) {
            reduceSoundPool!!.stop(reduceSoundId)
            reduceSoundPool!!.release()
            reduceSoundPool = null
        }
    }

    companion object {
        /**
         * Laser marker size in pixels, used without dp conversion.
         */
        private const val LASER_ICON_SIZE = 32
        /**
         * Inclusive upper bounds of the pool loops: 10 award views and 5 deduction views.
         */
        private const val awardIndexRange = 9
        private const val reduceIndexRange = 4

        /**
         * 奖励动画配置文件的key
         * */
        private const val downloadListPath = "import/downloadfilelist.txt"
        internal var stopped = false

        /**
         * Highest pool keys, each the start key plus its range: 1000 + 9 and 2000 + 4.
         */
        private const val awardIndexMax = 1009
        private const val reduceIndexMax = 2004
    }
}
