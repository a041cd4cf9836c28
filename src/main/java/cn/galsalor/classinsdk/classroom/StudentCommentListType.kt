/*
 * Captures the generic type List<StudentComment> so Gson can deserialize into typed elements.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.model.StudentComment
import com.google.gson.reflect.TypeToken

class StudentCommentListType : TypeToken<List<StudentComment>>()
