package cn.galsalor.classinsdk.classroom

import io.reactivex.functions.Consumer

/**
 * Prints the stack trace of each received Throwable to standard error and does nothing else.
 */
internal object PrintErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) = printError(t)

    private fun printError(e: Throwable) {
        e.printStackTrace()
    }
}
