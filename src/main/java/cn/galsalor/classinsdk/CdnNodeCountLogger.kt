/*
 * Builds a log line giving the node count, read only when the line is invoked.
 */
package cn.galsalor.classinsdk

internal class CdnNodeCountLogger(private val tester: CdnSpeedTestTask) : () -> String {
    override fun invoke(): String {
        return "CDN Speed ==> total nodes : ${tester.cdnInfo.www.value.size}"
    }
}
