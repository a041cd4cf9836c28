package cn.galsalor.classinsdk

/** Logs the best CDN info when speed test completes. */
internal object BestCdnLogMessage : () -> String {
    /**
     * This is evaluated when logged, so it shows whatever bestCdn holds at that moment.
     */
    override fun invoke(): String =
        "CDN Speed ==》 The best cdn is ${NetworkStateMonitor.getBestCdn()}"
}
