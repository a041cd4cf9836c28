package cn.galsalor.classinsdk.classroom.model

/**
 * An option of the selector tool: its byte (shown as a letter) and whether it is chosen.
 */
class AnswerSelect {
    var selects: Byte = 0
    var isSelect = false
}
