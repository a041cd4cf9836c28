package cn.galsalor.classin.logger

/**
 * Global switches DuckLogger reads on each call, so changes apply to the next message.
 */
object DuckLoggerConfig {

    //是否打开代理
    //如果打开了代理，日志将会同时传递到代理上
    var enableProxy: Boolean = false

    //代理
    var loggerProxy: IDuckLoggerProxy? = null

    //那些级别的log没屏蔽
    var enableLevel: List<DuckLoggerLevel> = listOf()

}
