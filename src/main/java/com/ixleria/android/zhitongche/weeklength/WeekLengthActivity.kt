/*
 * Lets the user set a weekly study plan made of weekly hours and an end date, talking to
 * WeeklyPlanPresenter as its MvpView. onCreate reads the order and product from the intent,
 * attaches the presenter, binds the views and requests the current plan. The presenter answers
 * through handleMessage: the plan response fills the texts and the range of hour options. A
 * duration response opens the end-date wheel, and a third code refreshes the texts after a submit.
 * Tapping a row opens an OptionsPickerView; choosing a value submits the plan at once. pickerType
 * and selectedIndex carry state between opening a picker and handling the presenter's reply.
 */
package com.ixleria.android.zhitongche.weeklength

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.weeklycourse.WeeklyStudyDurResponse
import com.ixleria.android.model.weeklycourse.WeeklyStudyPlanResponse
import com.ixleria.android.zhitongche.weeklength.presenter.WeeklyPlanPresenter
import com.ixleria.android.zhitongche.weeklength.presenter.WeeklyPlanPresenterImpl

/**
 *@描述: 周长设置
 */
class WeekLengthActivity : BaseActivity() ,MvpView{

    private lateinit var mRlWeekStudyLength: RelativeLayout//周学习时长-view
    private lateinit var mRlWeekContinueLength: RelativeLayout//持续时间-view
    private lateinit var mTvWeeklyStudyTime: TextView//周学习时长-文本
    private lateinit var mTvWeeklyStudyDur: TextView//持续时间-文本
    /**
     * A new picker is built each time showOptionsPicker runs; this field holds the latest one so
     * its custom buttons can return data or dismiss it.
     */
    private var optionsPicker: com.bigkoo.pickerview.view.OptionsPickerView<String>? = null//滚动选择器

    private var presenter: WeeklyPlanPresenter? = null

    private var orderNo: String? = null // 订单编号
    private var productId: String? = null // 产品编号

    /**
     * Both limits stay null until the plan response arrives. They bound the hour options and the
     * index lookup in onClick.
     */
    private var topLimit: Int? = null// 上限
    private var botLimit: Int? = null// 底限

    /**
     * This is passed to setSelectOptions when the picker is built, so it must be set before
     * showOptionsPicker is called.
     */
    private var selectedIndex: Int = 0//已经选择的位置，默认选中当前显示学习时长的位置

    /**
     * Written by showOptionsPicker and read when the post-submit message arrives, to decide which
     * texts to refresh.
     */
    private var pickerType: Int = 0 // 滚轮类型 1：周学习时长；2：持续时间

    private var planEndDate : String = ""//计划结束的日期
    /**
     * The goal is kept as a string because it is shown, submitted and compared with the wheel's
     * string options. onClick parses it with toInt.
     */
    private var learningGoal : String = ""//学习目标（周学习时长）


    private val weekOptions = mutableListOf<String>()//周学时长选择数据
    private val continueOptions = mutableListOf<String>()//日持续时间选择数据

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_week_length
    }

    /**
     * The order matters: the presenter must be attached and the lateinit views bound before
     * loadWeeklyPlan, because its reply writes into those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras() // 获取参数
        initPresenter() // 初始化 Presenter 接口
        initViews() // 初始化 View
        loadWeeklyPlan() // 拉取一周计划
    }


    /***
     * 获取参数
     */
    private fun readIntentExtras(){
        orderNo = intent.getStringExtra("orderNo") ?: ""
        // A missing extra gives 0, so productId becomes "0" rather than null.
        productId = intent.getLongExtra("product_id", 0).toString()
    }

    /***
     * 初始化 Presenter 接口
     */
    private fun initPresenter(){
        presenter = WeeklyPlanPresenterImpl()
        presenter?.attachView(this)
    }

    /***
     * 初始化 View
     */
    private fun initViews(){
        commonPperation.setTitle("")

        mRlWeekStudyLength = findViewById(R.id.rl_week_study_time)
        mRlWeekContinueLength = findViewById(R.id.rl_week_continue_time)
        mTvWeeklyStudyTime = findViewById(R.id.tv_week_study_time)
        mTvWeeklyStudyDur = findViewById(R.id.tv_week_continue_time)

        mRlWeekStudyLength.setOnClickListener(this)
        mRlWeekContinueLength.setOnClickListener(this)
    }

    private fun loadWeeklyPlan(){
        presenter?.requestStudyPlan(orderNo?: "",productId?:"")
    }

    override fun getContext(): Context {
        return this
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    @SuppressLint("SetTextI18n")
    override fun handleMessage(message: Message2?) {
        when(message?.what){
            13009->{
               // The safe cast yields null for any other payload type. The null checks below then
               // fall back to empty text and a zero-based range.
               val plan = message?.obj as? WeeklyStudyPlanResponse.ObjBean
                //周学习时长
                learningGoal = plan?.learningGoal.toString()
                mTvWeeklyStudyTime.text = "$learningGoal"+"小时"
                planEndDate = plan?.planEndDate ?: ""
                //持续时间
                mTvWeeklyStudyDur.text = if (plan!= null && plan.isIsLastWeek) "一周" else planEndDate
                topLimit = plan?.topLimit
                botLimit = plan?.botLimit
                //周学习时长选择数据
                for(i in (botLimit ?:0)..(topLimit ?:0)){
                    weekOptions.add("$i")
                }
            }
            13010, 13012->{

            }
            13011->{
                //计划结束日期
                val objBean = message?.obj as? WeeklyStudyDurResponse.ObjBean
                // The old dates are cleared so that reopening the end-date picker does not stack a
                // second copy of the list.
                if(continueOptions.size>0){
                    continueOptions.clear()
                }
                if (objBean?.dateList != null){
                    // 一周 is put in front of the response's own list, so index 0 of the wheel
                    // always stands for one week and the wheel opens on it.
                    objBean.dateList?.add(0,"一周")
                    continueOptions.addAll(objBean.dateList)

                    selectedIndex = 0
                    showOptionsPicker(2,continueOptions)// 弹出日持续时间选择器
                }
            }
            13013->{
                // The branch depends on which picker was opened last. The hours picker submitted
                // 一周 as its end date, so both texts are reset.
                when(pickerType){
                    1->{
                        mTvWeeklyStudyTime.text = learningGoal+"小时"
                        mTvWeeklyStudyDur.text = "一周"
                    }
                    2->{
                        mTvWeeklyStudyDur.text = planEndDate
                    }
                }
            }
        }
    }

    @Instrumented
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rl_week_study_time->{//周学习时长设置
                // The hours wheel opens only after the plan response has filled weekOptions. Until
                // then, the tap does nothing.
                if (weekOptions.size>0){
                    val botLimit = botLimit ?: 0
                    val topLimit = topLimit ?: 0
                    selectedIndex = calculateSelectedIndex(botLimit, topLimit, learningGoal.toInt())
                    showOptionsPicker(1,weekOptions)// 弹出周学时长选择器
                }
            }
            R.id.rl_week_continue_time->{//持续时间设置
                requestContinueDuration()
            }
        }
    }

    /**
     * Finds the wheel position that matches the current goal. For example, with options "5" to
     * "10" and a goal of 7, the match is the third option, so the result is 2. A goal below
     * botLimit gives 0, and a goal above topLimit gives the option count.
     */
    private fun calculateSelectedIndex(botLimit:Int, topLimit:Int, learningGoal: Int):Int{
        var selectedIndex:Int = 0
        if(learningGoal < botLimit){//当前的学习计划小于底值,默认为第0个
            selectedIndex = 0
        }else if(learningGoal> topLimit){ // 当前的学习计划大于上限,取选项的数量
            selectedIndex = weekOptions.size
        }else{
            // 数到第一个与当前学习目标相同的选项为止
            var distance = 0
            // The sequence is lazy, so distance counts elements only up to and including the first
            // match. Inside the lambda, this.learningGoal is the activity's string field, not the
            // Int parameter.
            weekOptions.asSequence().filter {
                distance ++
                it == this.learningGoal
            }.firstOrNull()
            // A distance of 1 means the match is at index 0, which is already the default. With no
            // match, distance equals the list size.
            if(distance>1){
                selectedIndex = distance-1
            }
        }
        return selectedIndex
    }

    private fun requestContinueDuration(){
        // Sends the current goal so the presenter can return the end dates that fit it. The reply
        // opens the end-date wheel.
        presenter?.requestStudyDuration(orderNo?:"",productId?:"",learningGoal)//计算周学习时长对应多少天
    }


    /***
     * 弹出滚轮选择器
     */
    private fun showOptionsPicker(type:Int, list : MutableList<String>){
        // Stored for the post-submit refresh in handleMessage; the listener below uses the type
        // captured in this call.
        pickerType = type
        optionsPicker = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(firstIndex: Int, secondIndex: Int, thirdIndex: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                when(type){
                    1->{//周学习时长
                        // Choosing weekly hours submits straight away with 一周 as the end date.
                        learningGoal = weekOptions[firstIndex]
                        submitContinueTime("一周")
                    }
                    2->{//持续时间
                        // The index refers to continueOptions, which is the same list this picker
                        // was given for type 2.
                        planEndDate = continueOptions[firstIndex]
                        submitContinueTime(planEndDate)
                    }
                }
               optionsPicker?.dismiss()
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, object : com.bigkoo.pickerview.listener.CustomListener {

            override fun customLayout(v: View?) {
                val ivCancel: TextView? = v?.findViewById(R.id.iv_cancel)
                val tvFinish: TextView? = v?.findViewById(R.id.tv_finish)
                val tv_title: TextView? = v?.findViewById(com.bririzo.koobjylive.R.id.tv_title)
                tvFinish?.setOnClickListener(object : View.OnClickListener{

                    @Instrumented
                    override fun onClick(view: View?) {
                        // returnData passes the wheel's current positions to onOptionsSelect
                        // above, which submits and then dismisses the picker.
                        optionsPicker?.returnData()
                    }
                })
                ivCancel?.setOnClickListener(object : View.OnClickListener{
                    @Instrumented
                    override fun onClick(view: View?) {
                        optionsPicker?.dismiss()
                    }
                })
                // The title depends on the picker type: 1 means weekly hours, and anything else
                // means the duration.
                tv_title?.text = if(type==1) "设置周学习时长" else "设置持续时间"
            }
        }).setContentTextSize(14).setSelectOptions(selectedIndex).setDividerColor(ContextCompat.getColor(getContext(), R.color.c_ffffff))
            .setLineSpacingMultiplier(3.5f).setTextColorCenter(ContextCompat.getColor(getContext(), R.color.attach_c_403d53))
            .setTextColorOut(ContextCompat.getColor(getContext(), R.color.c_a4aab3))
            .isCenterLabel(false).build()
        // setPicker fills the wheel with the options after build has applied the initial
        // selection.
        optionsPicker?.setPicker(list)
        optionsPicker?.show()

    }


    /***
     * 请求持续时间接口，进行周训练计划提交
     */
    private fun submitContinueTime(endDate:String?){
      // Null order and product values are sent as empty strings. The presenter's reply arrives
      // later through handleMessage.
      presenter?.submitStudyPlan(orderNo ?: "",productId ?: "",learningGoal , endDate?:"")// 请求提交周训练计划
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into views that are being torn down.
        presenter?.detachView()
    }


    companion object {
        /**
         *start 周训练计划设置
         * **/
        fun start(context:Context,orderNo : String ,product_id : Long){
            // The extra keys must match the ones readIntentExtras reads: orderNo as a string and
            // product_id as a long.
            val intent = Intent(context, WeekLengthActivity::class.java)
            val bundle = Bundle()
            bundle.putString("orderNo",orderNo)
            bundle.putLong("product_id",product_id)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

}
