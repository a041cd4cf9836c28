/*
 * Singleton supplier of a fixed permission-change template containing a %d placeholder.
 */
package cn.galsalor.classinsdk.classroom.animation

internal object PermissionChangeLog : () -> String{
    override fun invoke(): String {
        return "user %d permissions changed"
    }
}
