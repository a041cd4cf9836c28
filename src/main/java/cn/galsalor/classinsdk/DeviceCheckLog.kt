/*
 * Each call builds a device-check log line from the login id, server and cloud names, and the
 * session's server address read at that moment.
 */
package cn.galsalor.classinsdk

internal class DeviceCheckLog(val loginId: Long, val serverName: String, val cloudName: String) : () -> String {
    override fun invoke(): String {
        return "===> DEVICE CHECK 登陆成功后上报设备信息 loginId:$loginId " +
                "serverName:$serverName cloudName:$cloudName" +
                ", clientIp:${ClassroomSession.serverAddress}"
    }
}
