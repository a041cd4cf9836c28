/*
 * Holds a Short server count, an IntArray of server IPs and three fields that default to 0. equals
 * compares the array by content, and hashCode below includes every field.
 */
package cn.galsalor.protocol.model

data class LoadBalanceSendData(val failedServerNum: Short,
                               val serverIP_vec: IntArray,
                               val isManualSetting: Byte = 0,
                               val ISPIdx: Int = 0,
                               val locationCode: Long = 0) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoadBalanceSendData

        if (failedServerNum != other.failedServerNum) return false
        if (!serverIP_vec.contentEquals(other.serverIP_vec)) return false
        if (isManualSetting != other.isManualSetting) return false
        if (ISPIdx != other.ISPIdx) return false
        return locationCode == other.locationCode
    }

    // The hash is accumulated in a Short, so every step is truncated to 16 bits
    override fun hashCode(): Int {
        // With failedServerNum 1, an empty array (content hash 1) and the zero defaults, the steps
        // give 32, 992, 30752, then 953312, which truncates to -29728 and is returned
        // sign-extended.
        var result = failedServerNum
        result = (31 * result + serverIP_vec.contentHashCode()).toShort()
        result = (31 * result + isManualSetting).toShort()
        result = (31 * result + ISPIdx).toShort()
        result = (31 * result + locationCode.hashCode()).toShort()
        return result.toInt()
    }
}
