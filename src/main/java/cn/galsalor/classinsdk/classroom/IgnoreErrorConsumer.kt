package cn.galsalor.classinsdk.classroom

import io.reactivex.functions.Consumer

/**
 * Takes any Throwable and does nothing with it, so the error is dropped without logging.
 */
internal object  IgnoreErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        ignoreError(t)
    }


    private fun ignoreError(e: Throwable){
        // Errors are intentionally ignored.
    }
}
