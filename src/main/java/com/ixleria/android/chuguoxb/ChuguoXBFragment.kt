/*
 * Shows a list of courses and sends each tap to one of three screens. onCreate copies product,
 * order and course ids from the arguments bundle. onActivityCreated then builds the RecyclerView
 * and its adapter. showCourses replaces the course list and switches between the list and the
 * empty view. updateLearningSubject records the last node and highlights a subject. A tapped item
 * with itemType 1 opens the course plan, and one with customizedProduct 4 opens the schedule. Any
 * other item reuses the arguments bundle, adds the tapped course's details, and opens the node
 * page.
 */
package com.ixleria.android.chuguoxb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.ixleria.android.BaseFragment
import com.ixleria.android.R
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.chuguoxb.courseplan.CoursePlanActivity
import com.ixleria.android.chuguoxb.courseschedule.ui.activity.CourseScheduleActivity
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse
import com.ixleria.android.model.SharkModel
import com.ixleria.android.model.entry.GeneralCourse
import com.ixleria.android.view.EmptyView
import com.ixleria.android.view.TryCatchLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import java.io.Serializable

@NBSInstrumented
open class ChuguoXBFragment : BaseFragment(), ItemClickListener {
    private var recyclerView: RecyclerView? = null
    private var emptyView: EmptyView? = null
    private var adapter: ChuguoXiaobanAdapter? = null
    /**
     * Set by showCourses and passed, serialized, to the node page on each tap.
     */
    private var leafNodeUrlDefs: Map<String, String>? = null
    private var sharkModel: SharkModel? = null
    /**
     * Stays 0 until updateLearningSubject runs, and is then forwarded to the node page.
     */
    private var lastNodeId: Long = 0L
    private var currentLearningSubjectId: Long = 0L
    private var fromType: String? = null
    private var cache: HashMap<*, *>? = null
    /**
     * Starts as an empty list so the adapter built in initAdapter has a list before any response
     * arrives. showCourses replaces it with a new list.
     */
    private var courses: List<GeneralCourse>? = ArrayList()
    private var userProductId: Long? = 0L
    private var productId: Long? = 0L
    private var orderNo: String? = ""
    private var isXuanXiu: Boolean? = false
    private var courseId: Long? = 0L
    private var chooseUrl: String = ""

    override fun onItemClick(view: View?, i: Int) {
        TrackEventHelper.trackOnItemClick(view, i)
        // Position i indexes this field, so it has to match the list last given to the adapter by
        // showCourses.
        val generalCourse = courses?.get(i)
        // This check runs first, so itemType 1 wins even when customizedProduct is also 4.
        if (generalCourse?.itemType == 1) {
            CoursePlanActivity.start(context, userProductId ?: 0, orderNo ?: "", productId ?: 0)
            return
        }
        if (generalCourse?.customizedProduct == 4) {
            //跳转课表
            val serviceIds = generalCourse.serviceIds
            // Joins the service ids with commas and then trims the trailing one, for example [3,
            // 7] becomes "3,7," and then "3,7". An empty id list gives an empty string through the
            // else branch.
            val stringBuilder = StringBuilder()
            for (serviceId in serviceIds) {
                stringBuilder.append(serviceId).append(",")
            }
            var lastServiceId = stringBuilder.toString()
            if (lastServiceId.endsWith(",")) {
                lastServiceId = stringBuilder.toString().substring(0, stringBuilder.toString().length - 1)
            } else {
                lastServiceId = ""
            }


            // The course id comes from the host activity only when it is a HomeChuguoXBActivity;
            // otherwise 0 is passed.
            CourseScheduleActivity.start(context,
                    generalCourse.name,
                    orderNo ?: "",
                    productId ?: 0,
                    lastServiceId,
                    userProductId ?: 0,
                    (activity as? HomeChuguoXBActivity)?.courseId ?: 0,
                    generalCourse.learningSubjectId)
            return
        }

        //判断是否有可用章节
        if (generalCourse != null &&
                generalCourse.nodes != null &&
                generalCourse.nodes!!.size == 0) {
            commonPperation?.showToast(getString(R.string.course_no_refresh))
            return
        }

        // The fragment's own arguments bundle is changed in place and sent as extras, so keys such
        // as fromType travel along too. When there are no arguments, null is passed on.
        val bundle = arguments
        if (bundle != null) {
            bundle.putLong("currentLearningSubjectId", (generalCourse?.learningSubjectId
                    ?: 0))
            bundle.putLong("lastNodeId", lastNodeId)
            bundle.putSerializable("leafNodeUrlDefs",
                    leafNodeUrlDefs as Serializable?)
            bundle.putLong("product_id", productId ?: 0)
            bundle.putString("orderNo", orderNo)
            bundle.putBoolean("isXuanXiu", isXuanXiu ?: false)
            bundle.putLong("course_id", courseId ?: 0)
            // Uses the tapped course's own user product id, not the userProductId field read in
            // onCreate.
            bundle.putLong("user_product_id", generalCourse?.userProductId ?: 0)
            bundle.putString("intent_key_course_name", generalCourse?.name)
            bundle.putSerializable("sharkModel", sharkModel)
        }
        startNodeActivity(bundle)

    }

    private fun startNodeActivity(bundle: Bundle?) {
        commonPperation?.openPageWithExtras(ChuguoXBCourseNodeActivity::class.java, bundle)
        return
    }

    /**
     * Bundle.getLong returns 0 for a missing key, and getString returns null. The tracing calls
     * bracket super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            userProductId = bundle.getLong("user_product_id")
            productId = bundle.getLong("product_id")
            orderNo = bundle.getString("orderNo")
            isXuanXiu = bundle.getBoolean("isXuanXiu", false)
            courseId = bundle.getLong("course_id")
            sharkModel = bundle.getSerializable("sharkModel") as SharkModel?
            fromType = bundle.getString("fromType")
        }
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.ixleria.android.chuguoxb.ChuguoXBFragment", container)
        var view: View?
        view = inflater.inflate(R.layout.fragment_chuguo_xiaoban, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.ixleria.android.chuguoxb.ChuguoXBFragment")
        return view
    }

    /**
     * The fragment view exists at this point, so the lookups succeed. The recycler has to be set
     * up before the adapter so that the adapter can be attached to it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        initAdapter()
    }


    /**
     * A null response leaves courses null, and the list stays visible rather than the empty view.
     * The empty view shows only for a non-null empty list.
     */
    fun showCourses(response: GeneralCourseResponse?) {
        leafNodeUrlDefs = response?.getObj()?.leafNodeUrlDefs
        courses = response?.getObj()?.courses
        chooseUrl = response?.getObj()?.chooseUrl ?: ""
        adapter?.refreshList(courses)
        if (courses != null && courses?.size == 0) {
            emptyView?.visibility = View.VISIBLE
            // Each visibility change is also reported to the analytics agent.
            emptyView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
            recyclerView?.visibility = View.GONE
            recyclerView?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
        } else {
            emptyView?.visibility = View.GONE
            emptyView?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
        }

    }

    /**
     * The ids are stored before the adapter check, so a later tap still carries lastNodeId even if
     * this runs before onActivityCreated. The highlight itself is applied only when an adapter
     * exists.
     */
    fun updateLearningSubject(learningSubjectId: Long, nodeId: Long) {
        lastNodeId = nodeId
        currentLearningSubjectId = learningSubjectId
        if (adapter == null) {
            return
        }
        adapter?.setSelectedSubjectId(learningSubjectId)
        adapter?.notifyDataSetChanged()

    }

    private fun initRecyclerView() {
        // The casts require the inflated layout to contain these ids with these view types.
        recyclerView = view?.findViewById<View>(R.id.recy_course) as RecyclerView
        val linearLayoutManager1 = TryCatchLayoutManager(activity)
        recyclerView?.setLayoutManager(linearLayoutManager1)
        emptyView = view?.findViewById<View>(R.id.empty_view) as EmptyView

    }

    private fun initAdapter() {
        adapter = ChuguoXiaobanAdapter(context, courses)
        adapter?.setOnRecycleViewItemClickListener(this)
        recyclerView?.setAdapter(adapter)
        // A null animator makes notifyDataSetChanged redraw rows without change animations.
        recyclerView?.setItemAnimator(null)
    }

    open fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onItemLongClick(view: View?, i: Int) {
        TODO("not implemented")
    }

    override fun onPause() {
        // The pause hook is reported before super.onPause.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        // The begin and end hooks wrap super.onResume so the tracing covers the resume.
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.ixleria.android.chuguoxb.ChuguoXBFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.chuguoxb.ChuguoXBFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.ixleria.android.chuguoxb.ChuguoXBFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.ixleria.android.chuguoxb.ChuguoXBFragment")
    }

    companion object {

        /**
         * The bundle becomes the arguments that onCreate reads and that onItemClick later reuses
         * as extras.
         */
        fun newInstance(bundle: Bundle?): ChuguoXBFragment {
            val fragment = ChuguoXBFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
