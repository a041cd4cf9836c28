package cn.galsalor.logic

/**
 * What the media connection learnt: this client's public address and the CDN speed, kept when the media
 * server accepts a TCP connection.
 */
class SessionConfig {
    var clientIp: String = ""
        private set
    var cdnSpeed: Int = 0
        private set

    fun ssrcAndTesting(clientIp: String, cdnSpeed: Int) {
        this.clientIp = clientIp
        this.cdnSpeed = cdnSpeed
    }
}
