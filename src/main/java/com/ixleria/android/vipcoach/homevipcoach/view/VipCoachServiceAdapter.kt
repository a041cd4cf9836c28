/*
 * Binds a list of course service models into RecyclerView rows, each showing a title, an icon
 * chosen by the model's integer type, and an optional red dot. onCreateViewHolder inflates the row
 * layout and caches its views in ServiceViewHolder. onBindViewHolder passes each holder and
 * position to bindServiceItem, which first resets the dot and the icon container size, then
 * applies the icon, size and dot rules for that type. The course id set through setCourseId is
 * shared state read only by the type 2 branch, where it keys a stored tip time and is passed to
 * the tips popup, so it should be set before rows are bound.
 */
package com.ixleria.android.vipcoach.homevipcoach.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixleria.android.BaseRecyclerAdapter
import com.ixleria.android.R
import com.ixleria.android.home.course.popup.CourseTipsPopup
import com.ixleria.android.model.CourseServiceModel
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils

/**
 * mContext and mList, used below, come from BaseRecyclerAdapter, which receives the context and
 * list given here.
 */
class VipCoachServiceAdapter(context: Context, list: List<CourseServiceModel>?) :
        BaseRecyclerAdapter<CourseServiceModel, VipCoachServiceAdapter.ServiceViewHolder>(
                context, list) {
    /**
     * Null until setCourseId is called; every read falls back to 0L, so rows bound before then use
     * 0 as the course key.
     */
    private var courseId: Long? =
            null // 资料快递调用了 CourseTipsPopup 这个类的方法需要传递参数

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        bindServiceItem((holder as ServiceViewHolder), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {

        var viewHolder: ServiceViewHolder = createServiceViewHolder(parent, viewType)
        return viewHolder
    }

    /**
     * viewType is ignored; every row uses the same layout and holder class.
     */
    fun createServiceViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        var view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_vip_coach_service_view, null)
        var viewHolder = ServiceViewHolder(view)
        return viewHolder
    }

    fun bindServiceItem(viewHolder: ServiceViewHolder, position: Int) {
        // If mList is null, serviceModel is null, the title is set from a null name and the when
        // below falls to else with the placeholder icon.
        var serviceModel: CourseServiceModel? = mList?.get(position)
        if (viewHolder.title != null) {
            viewHolder.title!!.setText(serviceModel?.name)
        }
        // Holders are recycled, so the dot is hidden and the container reset to 28dp on each bind;
        // only the branches that need a dot or a 36dp container change them afterwards.
        if (viewHolder.redPoint != null) {
            viewHolder.redPoint!!.visibility = View.GONE
        }
        setViewSize(viewHolder.imageContainer, 28f)
        // Any value not listed, including null, reaches else.
        when (serviceModel?.type) {
            1 -> {//预约辅导
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.icon_vip_tutor_yuyue_fudao)
                }
            }
            2 -> {//资料快递
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_express_data)
                }
                // True when the stored tip time for this course falls on the current day; the
                // popup below is shown only when this is false.
                val showZiliaokuaidiTips: Boolean =
                        DateUtils.isToday(AppPreferences.getZiliaoKuaidiShowTipsTime(courseId ?: 0L))

                // The dot and the popup need both non-null attachments and isExpress; otherwise
                // the dot is hidden again.
                if (serviceModel?.attachments != null && serviceModel?.attachments!!.isExpress) {
                    if (viewHolder.redPoint != null) {
                        viewHolder.redPoint!!.visibility = View.VISIBLE
                    }
                    //每天首次进入显示提示
                    if (!showZiliaokuaidiTips) {
                        // Anchored to the row's icon and given the course id, which is 0L when
                        // setCourseId was never called.
                        CourseTipsPopup.getInstance()
                                .showDataTips(mContext, viewHolder.icon, "请确认资料的寄送地址",
                                        courseId ?: 0L)
                    }
                } else {
                    if (viewHolder.redPoint != null) {
                        viewHolder.redPoint!!.visibility = View.GONE
                    }
                }
            }
            4 -> {//修学
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_xiuxue)
                }
            }
            5 -> {//作文批改
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_composition_correct)
                }
            }
            6 -> {//口语批改
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_speak_correct)
                }
                // Types 6 and 32 share this rule: the dot is visible only when attachments exist
                // and report isShowRedTip.
                if (serviceModel?.attachments != null && serviceModel.attachments!!.isShowRedTip) {
                    if (viewHolder.redPoint != null) {
                        viewHolder.redPoint!!.visibility = View.VISIBLE
                    }
                } else {
                    if (viewHolder.redPoint != null) {
                        viewHolder.redPoint!!.visibility = View.GONE
                    }
                }
            }
            10 -> {//智能口语
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_intelligent_speaking)
                }
            }
            13 -> {//下载讲义
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_handout_download)
                }
            }
            15 -> {//tpo
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_tpo)
                }
            }
            16 -> {//微信
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.icon_vip_tutor_wechat)
                }
            }

            17 -> {//小程序
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.icon_mini_program)
                }
            }

            25 -> {//顺延
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_service_delay)
                }
            }

            27 -> {//主题预约
                // Types 27 to 30 and 32 enlarge the container to 36dp; a recycled holder goes back
                // to 28dp through the reset at the start of the next bind.
                setViewSize(viewHolder.imageContainer, 36f)
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_topic_of_appointment)
                }
            }

            28 -> {//成绩单
                setViewSize(viewHolder.imageContainer, 36f)
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_course_report)
                }
            }

            29 -> {//换课
                setViewSize(viewHolder.imageContainer, 36f)
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_change_course)
                }
            }
            30 -> {//我的助教老师
                setViewSize(viewHolder.imageContainer, 36f)
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_my_assistant_teacher)
                }
            }

            31 -> {//课程重播
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_course_replay)
                }
            }

            32 -> {//补课
                setViewSize(viewHolder.imageContainer, 36f)
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.vip_make_up_missed_lesson)
                }
                if (serviceModel?.attachments != null && serviceModel.attachments!!.isShowRedTip) {
                    if (viewHolder.redPoint != null) {
                        viewHolder.redPoint!!.visibility = View.VISIBLE
                    }
                } else {
                    if (viewHolder.redPoint != null) {
                        viewHolder.redPoint!!.visibility = View.GONE
                    }
                }

            }
            // Types 100 and 101 keep the 28dp size and differ only in their expand or fold icon.
            100 -> {    //展开显示
                if (viewHolder.icon != null) {
                    viewHolder.icon?.setImageResource(R.drawable.vip_expand_item)
                }
            }
            101 -> {
                if (viewHolder.icon != null) {
                    viewHolder.icon?.setImageResource(R.drawable.vip_fold_items)
                }
            }

            else -> {//未知服务的占位
                setViewSize(viewHolder.imageContainer, 28f)
                if (viewHolder.icon != null) {
                    viewHolder.icon!!.setImageResource(R.drawable.icon_ziliaokuaidi)
                }
            }
        }
    }

    /**
     * Converts size from dp to px with AppUtils.dpToPx and applies it to both width and height;
     * for example, 36f gives a square dpToPx(36) pixels on each side. A null view leaves nothing
     * changed, and the params are set back on the view so the new size is applied.
     */
    private fun setViewSize(view: View?, size: Float) {
        var params = view?.getLayoutParams()
        params?.height = AppUtils.dpToPx(size)
        params?.width = AppUtils.dpToPx(size)

        view?.setLayoutParams(params)
    }

    /**
     * Looks up the four row views once per holder; findViewById gives null for an id missing from
     * the inflated layout, so each field is nullable and bindServiceItem checks them before use.
     */
    inner class ServiceViewHolder(itemView: View) :
            BaseRecyclerAdapter<CourseServiceModel, ServiceViewHolder>.ItemHolder(itemView) {
        var icon: ImageView?
        var title: TextView?
        var redPoint: View?
        var imageContainer: RelativeLayout?

        init {
            icon = itemView.findViewById(R.id.itemVipServiceImg)
            title = itemView.findViewById(R.id.itemVipServiceTitle)
            redPoint = itemView.findViewById(R.id.view_red_point)
            imageContainer = itemView.findViewById(R.id.serviceImageViewContaienr)
        }
    }

    /**
     * Stores the course id read by the type 2 tip lookup and popup; it only affects rows bound
     * after this call.
     */
    fun setCourseId(courseId: Long) {
        this.courseId = courseId
    }
}
