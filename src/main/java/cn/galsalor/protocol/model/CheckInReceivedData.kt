/*
 * Holds the values one check-in reply carries, such as the session key, version and upgrade
 * details, the version nodes, the client's public IP and the commit interval; equality and hashing
 * are written by hand so that the key array counts by its bytes, and the two stay in step.
 */
package cn.galsalor.protocol.model

data class CheckInReceivedData(
    val sessionKey: ByteArray,              //会话密钥
    val currentVersion: String,             //当前的客户端版本
    val compatibleVersion: String,          //兼容的客户端版本
    val upgradeAddress: String,             //客户端升级的地址
    val upgradeInfo: String,                //客户端升级的描述信息
    val versionNum: Short,                  //网络版本
    val versionNodes: List<VersionNode>,    //网络版本内容
    val clientInternetIP: Int,              //客户端的公网IP
    val clientPilotTips: String,            //客户端提示文字
    val networkCommitInterval: Int          //网络提交的时间间隔
) {
    // sessionKey is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null argument fails here too, because other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        other as CheckInReceivedData

        // An array's own equals compares references, so two equal key copies would differ without
        // contentEquals.
        if (!sessionKey.contentEquals(other.sessionKey)) return false
        if (currentVersion != other.currentVersion) return false
        if (compatibleVersion != other.compatibleVersion) return false
        if (upgradeAddress != other.upgradeAddress) return false
        if (upgradeInfo != other.upgradeInfo) return false
        if (versionNum != other.versionNum) return false
        // List equality compares the elements pairwise, in order.
        if (versionNodes != other.versionNodes) return false
        if (clientInternetIP != other.clientInternetIP) return false
        if (clientPilotTips != other.clientPilotTips) return false
        if (networkCommitInterval != other.networkCommitInterval) return false

        return true
    }

    override fun hashCode(): Int {
        // This uses contentHashCode to match the contentEquals check, so objects that compare
        // equal also hash equal.
        var result = sessionKey.contentHashCode()
        result = 31 * result + currentVersion.hashCode()
        result = 31 * result + compatibleVersion.hashCode()
        result = 31 * result + upgradeAddress.hashCode()
        result = 31 * result + upgradeInfo.hashCode()
        // The Short widens to Int, so a versionNum of 2 adds 2; Int overflow simply wraps.
        result = 31 * result + versionNum
        result = 31 * result + versionNodes.hashCode()
        result = 31 * result + clientInternetIP
        result = 31 * result + clientPilotTips.hashCode()
        result = 31 * result + networkCommitInterval
        return result
    }
}
