/*
 * Merges returned evaluations into the activity's student comments by uid and refreshes the list.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import cn.galsalor.classinsdk.classroom.model.StudentCommentList
import io.reactivex.functions.Consumer

/**
 * 适用于Rx处理评价完成后返回的学生评价
 */
class StudentCommentConsumer(private val activity: EvaluateActivity) : Consumer<BaseResponse<StudentCommentList>> {
    /**
     * Only errno 1 with non-null data and dataList is handled; any other response changes nothing.
     */
    @Throws(Exception::class)
    override fun accept(studentCommentListBaseResponse: BaseResponse<StudentCommentList>) {
        //获取到数据
        if (studentCommentListBaseResponse.errorInfo.errno == 1 && studentCommentListBaseResponse.data != null
            && studentCommentListBaseResponse.data.dataList != null
        ) {
            val map = studentCommentListBaseResponse.data.dataList
            val studentCommentList = activity.studentComments
            // Assumes studentComments is set; if it is null the call throws.
            for (i in studentCommentList!!.indices) {
                //获取评价结果
                val studentComment = map[studentCommentList[i].studentUid.toString() + ""]
                //该学生有评价信息
                if (studentComment != null) {
                    studentCommentList[i].comment = studentComment.comment
                    studentCommentList[i].starNum = studentComment.starNum
                }
            }
            activity.adapter!!.notifyDataSetChanged()
        }
    }
}
