/*
 * Handles a class-time statistics packet for EvaluateActivity. It writes the class name, start
 * time and length into the info text view, then marks matching student comments as online. Nothing
 * happens when the body is null. The adapter is refreshed only when both the packet's student list
 * and the activity's comment list exist.
 */
package cn.galsalor.classinsdk.classroom

import app.net.message.JEntity
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.util.DateFormatter
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader

class ClassTimeStatisticsHandler(private val activity: EvaluateActivity) : Function2<PacketHeader, MinaBody?, Unit> {

    override fun invoke(
        header: PacketHeader,
        entity: MinaBody?
    ) {
        EOLogger.d(entity.toString())
        // The cast throws if the body is not null and is not a JEntity.
        val studentStatistic = entity as JEntity?
        if (studentStatistic != null) {
            if (activity.classInfoTextView != null) {
                // The length passes endTime minus startTime, narrowed by toInt, to
                // durationMinutes; the narrowing can wrap a difference outside the Int range.
                activity.classInfoTextView?.text = (activity.getString(R.string.class_evaluate_class_name) + activity.className
                        + activity.getString(R.string.class_evaluate_class_start) + DateFormatter.formatTimestamp(
                    studentStatistic.startTime.toString(), "HH:mm"
                )
                        + activity.getString(R.string.class_evaluate_class_length)
                        + DateFormatter.durationMinutes((studentStatistic.endTime - studentStatistic.startTime).toInt(), 1.toByte())
                        + activity.getString(R.string.class_evaluate_time_mm))
            }
            // Matching is a nested scan, costing comments times students comparisons.
            if (studentStatistic.students != null && activity.studentComments != null) {
                for (studentComment in activity.studentComments!!) {

                    for (student in studentStatistic.students!!) {
                        // The inner loop stops at the first student with a matching uid.
                        if (student.studentUid == studentComment.studentUid) {
                            // online is only ever raised to 1 here; a comment already marked
                            // online stays so when the student reports 0.
                            if (student.online > 0) {
                                studentComment.online = 1.toByte()
                            }
                            break
                        }
                    }
                }

                activity.adapter?.notifyDataSetChanged()
            }
        }
    }


}
