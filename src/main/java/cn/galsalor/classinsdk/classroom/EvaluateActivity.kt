/*
 * A full-screen screen for scoring students with stars and text comments, or, when the identity
 * value is 1, only requesting a teacher comment. The companion launcher passes ids through Intent
 * extras and stores the student list as JSON in ConfigStore. onCreate reads the ids from the
 * extras or the saved Bundle, then reloads the list from ConfigStore. Otherwise it builds the list
 * view, binds the adapter, fetches student comments and sends a class-time statistics request. The
 * list is shared state: rating and comment edits change the checked entries, and the OK button
 * submits the whole list when any entry has stars.
 */
package cn.galsalor.classinsdk.classroom

import app.net.message.RequestParams
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.config.ConfigStore
import cn.galsalor.classinsdk.classroom.api.ClassroomRepository
import cn.galsalor.classinsdk.classroom.control.StudentCommentAdapter
import cn.galsalor.classinsdk.classroom.model.StudentComment
import cn.galsalor.classinsdk.classroom.model.TeacherCommment
import cn.galsalor.classinsdk.classroom.util.StringBytes
import cn.galsalor.classinsdk.classroom.widget.RatingBar
import cn.galsalor.logic.SdkFacade

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import java.lang.reflect.Field
import java.util.ArrayList

import org.jetbrains.anko.alert

class EvaluateActivity : AppCompatActivity(), View.OnClickListener {

  /**
   * onCreate takes the teacher-comment path when this is 1; any other value builds the student
   * list.
   */
  internal var identityValue: Byte = 0x0
  internal var lessonId: Long = 0
  internal var courseId: Long = 0
  internal var studentId: Long = 0
  internal var className: String? = null
  internal var rootLayout: RelativeLayout? = null
  internal var studentListLayout: View? = null
  internal var studentRecyclerView: RecyclerView? = null
  internal var studentComments: List<StudentComment>? = null
  internal var adapter: StudentCommentAdapter? = null
  internal var closeButton: ImageView? = null
  internal var beatButton: Button? = null
  internal var okButton: Button? = null
  /**
   * Assigned only in initStudentList, so on the identity-1 path it stays uninitialized and any
   * access throws.
   */
  lateinit var selectCheckBox: CheckBox
  internal var hintTextView: TextView? = null
  internal var ratingBar: RatingBar? = null
  internal var commentEditText: EditText? = null
  internal var classInfoTextView: TextView? = null
  private var disposable: Disposable? = null
  /**
   * Set by buildBeatDialog; reading it before the first beat dialog throws.
   */
  lateinit  var dialog: DialogInterface

  override fun onCreate(savedInstanceState: Bundle?) {
    val window = window
    // Immersive flags are set before super.onCreate and set again on every window focus change.
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    super.onCreate(savedInstanceState)

    // A fresh launch reads the Intent extras; a recreated activity reads the Bundle written in
    // onSaveInstanceState. Missing extras fall back to 0 and null.
    if(savedInstanceState == null) {
      intent.run {
        identityValue = getByteExtra(identityKey, 0x0)
        lessonId = getLongExtra(lessonIdKey, 0)
        courseId = getLongExtra(courseIdKey,0)
        studentId = getLongExtra(studentIdKey, 0)
        className = getStringExtra(classInfoKey)
      }
    }else {
      savedInstanceState.run {
        identityValue = getByte(identityKey)
        lessonId = getLong(lessonIdKey)
        studentId = getLong(studentIdKey)
        courseId = getLong(courseIdKey)
        className = getString(classInfoKey)
      }
    }
    //恢复数据列表
    val data = ConfigStore.getString(this, classRoomUsersKey)
    if(studentComments == null)
      studentComments = ArrayList()
    // An empty or absent stored string leaves the empty ArrayList in place, so the later !! uses
    // of the list do not fail.
    if(!StringBytes.isEmpty(data)) {
      studentComments = Gson().fromJson<MutableList<StudentComment>>(data, StudentCommentListType().type)
    }
    rootLayout = RelativeLayout(this)
    rootLayout!!.gravity = Gravity.CENTER
    rootLayout!!.setBackgroundColor(resources.getColor(R.color.color_2e3037))
    setContentView(rootLayout)
      // On this path studentListLayout is never inflated, so the OK and beat buttons and the
      // checkbox are not set up; the result goes to TeacherCommentObserver.
      if(identityValue == 1.toByte()) {
        ClassroomRepository.getInstance().fetchTeacherComment(
                studentId, lessonId, SdkFacade.dataDepot.loginId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TeacherCommentObserver(this))
      } else {
        // Must run before the adapter is bound, because it is what assigns studentRecyclerView.
        initStudentList()
          if(adapter == null) {
            adapter = StudentCommentAdapter(this, studentComments)
            adapter!!.setOnCheckListener(SubmitButtonStyler(this))
            studentRecyclerView!!.adapter = adapter
          } else {
            adapter!!.notifyDataSetChanged()
          }
        // Only this subscription is kept in disposable and disposed in onDestroy; the teacher,
        // submit and report subscriptions are not kept.
        disposable = ClassroomRepository.getInstance()
            .fetchStudentComments(studentId, lessonId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudentCommentConsumer(this),ErrorLogConsumer)
        // The statistics request takes its ids from ClassroomSession, not from the Intent extras
        // read above.
        val params = RequestParams()
        params.classId = ClassroomSession.courseId
        params.lessonId = ClassroomSession.lessonId
        params.schoolId = ClassroomSession.schoolId
        SdkFacade.roomManager.sendData(SdkFacade.core.getConnection(), params, ClassTimeStatisticsHandler(this))
      }
  }

//init 学生评价列表
  internal fun initStudentList() {
    // The guard inflates the layout and wires listeners only once; the language check below runs
    // on every call.
    if(studentListLayout == null) {
      //初始化
        studentListLayout =
            LayoutInflater.from(this).inflate(R.layout.layout_student_list, rootLayout, false)
        rootLayout!!.addView(studentListLayout)
        studentRecyclerView = studentListLayout!!.findViewById(R.id.rv_evaluate_students)!!
        closeButton = studentListLayout!!.findViewById(R.id.iv_evaluate_close)!!
        okButton = studentListLayout!!.findViewById(R.id.btn_evaluate_ok)!!
        beatButton = studentListLayout!!.findViewById(R.id.btn_evaluate_beat)!!
        selectCheckBox = studentListLayout!!.findViewById(R.id.cb__evaluate_select)!!
        hintTextView = studentListLayout!!.findViewById(R.id.tv_hint_forms)!!
         classInfoTextView = studentListLayout!!.findViewById(R.id.tv_class_evaluate_class_info)!!
        closeButton!!.setOnClickListener(this)
        okButton!!.setOnClickListener(this)
        beatButton!!.setOnClickListener(this)
        studentRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectCheckBox.setOnCheckedChangeListener(SelectAllCheckListener(this))
    }
    // A substring check, so any language value containing "en" shrinks the hint to 8sp.
    if (ConfigStore.getKeySetLanguage(this).contains("en")) {
      hintTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
    }
  }
//提交点评
  internal fun sendEvaluationRequest() {
    // Nothing in this class assigns ratingBar or commentEditText, so both must be non-null by the
    // time this runs or the !! throws.
    ClassroomRepository.getInstance().reportClassEvent(studentId, lessonId, SdkFacade.dataDepot.loginId,
        ratingBar!!.rating.toInt(), commentEditText!!.text.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(EvaluateFinishObserver(this))
  }
//评论更新
  internal fun updateSelectedComments() {
    // Copies the current rating and text onto every checked entry; e.g. three checked students and
    // a rating of 4.0 all get starNum 4 and the same comment.
    studentComments!!.forEach {
      if(it.isChecked) {
        it.starNum = ratingBar!!.rating.toInt()
        it.comment = commentEditText!!.text.toString()
      }
    }
    adapter?.notifyDataSetChanged()
  }
// 是否有学生已被打分
  internal fun hasAnyStarRating(): Boolean {
    studentComments?.forEach {
      if(it.starNum != 0) return true
    }
    return false
  }
  /**
   * Sends the whole list, including unchecked and unscored entries; EvaluateLogObserver handles
   * the result.
   */
  internal fun submitStudentComments() {
    ClassroomRepository.getInstance()
        .submitStudentComments(studentId, lessonId, studentComments)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(EvaluateLogObserver(this))
  }
  /**
   * Stops counting at the second checked entry; zero or one checked, or a null list, gives false.
   */
  fun hasMultipleChecked(): Boolean {
    studentComments?.let {
      var count = 0
      it.forEach {
        if(it.isChecked) {
          count++
          //超过1就不再循环
          if(count > 1) {
            return true
          }
        }
      }
    }
    return false
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.btn_evaluate_beat -> {
        // The beat dialog opens only with at least two students checked; otherwise the click is
        // ignored without feedback.
        if (!hasMultipleChecked()) {
          return
        }
        buildBeatDialog(null)
      }
      R.id.btn_evaluate_ok -> {
        // Submits only if at least one student has stars; otherwise shows a toast built from two
        // joined strings.
        if (hasAnyStarRating()) {
          submitStudentComments()
        } else {
          Toast.makeText(this,
              getString(R.string.class_evaluate_toast_input) + getString(R.string.class_evaluate_please_score),
              Toast.LENGTH_SHORT).show()
        }
      }
      R.id.iv_evaluate_close -> finish()
    }
  }

  /**
   * Holds the extra and storage keys shared by launch, onCreate and onSaveInstanceState.
   */
  companion object EvaluateActivityLauncher {
    val classInfoKey = "classinfo"
    val classRoomUsersKey = "classroomusers"
    val courseIdKey = "courseId"
    val lessonIdKey = "lessonId"
    val identityKey = "identity"
    val studentIdKey = "sid"

    fun launch(mContext: Context, identity: Byte/*角色*/, lessonId: Long,
               courseId: Long, studentId: Long, className: String,
               studentComments: List<StudentComment>) /*班级内容*/ {
      val intent = Intent(mContext, EvaluateActivity::class.java)
      intent.putExtra(studentIdKey, studentId)
      intent.putExtra(lessonIdKey, lessonId)
      intent.putExtra(courseIdKey, courseId)
      intent.putExtra(identityKey, identity)
      intent.putExtra(classInfoKey, className)
      //store数据
      ConfigStore.putString(mContext, classRoomUsersKey, Gson().toJson(studentComments))
      mContext.startActivity(intent)
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // outState has a non-null type, so this block always runs.
    outState?.let {
      it.putByte(identityKey, identityValue)
      it.putLong(studentIdKey, studentId)
      it.putLong(lessonIdKey, lessonId)
      it.putLong(courseIdKey, courseId)
      it.putString(classInfoKey, className)
      // The list is persisted to ConfigStore rather than the Bundle, matching where onCreate reads
      // it.
      ConfigStore.putString(this, classRoomUsersKey, Gson().toJson(studentComments))
    }
  }

  override fun onDestroy() {
    if (disposable != null) {
      if (!disposable!!.isDisposed) {
        disposable!!.dispose()
      }
    }
    super.onDestroy()
    // Runs after super.onDestroy, once the disposable above has been released.
    clearInputMethodReferences()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    val window = window
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
  }

  // 此处解决InputMethodManager 在view detach之后不释放句柄导致的内存泄漏
  fun clearInputMethodReferences() {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm != null) {
      // For each named field it clears the value only when the held view belongs to this activity.
      // The loop breaks at the first view with another context, skipping the remaining names.
      for (fieldName in (arrayOf<String>("mCurRootView", "mServedView", "mNextServedView"))) {
        try {
          val f: Field = imm::class.java.getDeclaredField(fieldName)
          if (!f.isAccessible()) {
            f.setAccessible(true)
          }
          // A null field value skips to the next name; a failure on one field is printed and the
          // loop goes on.
          val obj: Any = f.get(imm) ?: continue
          if (!(obj is View)) {
            continue
          }
          if (obj.getContext() === this) {
            //释放
            f.set(imm, null)
          } else {
            break
          }
        } catch (th: Throwable) {
          th.printStackTrace()
        }
      }
    }
  }


  /**
   * The comment may be null; the shown dialog is stored in dialog.
   */
  internal fun buildBeatDialog(commment: TeacherCommment?) {
      dialog = alert(EvaluateDialogInit(this, commment)).show()
  }

}
