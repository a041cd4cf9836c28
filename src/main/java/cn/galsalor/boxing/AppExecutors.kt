/*
 * Runs background work on one lazily created cached thread pool shared through the singleton
 * instance, and sends UI work to the main thread. execute and submit both call ensureExecutor
 * first, so the pool exists before any task is handed over. Exceptions thrown while handing a task
 * over are logged, not rethrown.
 */
package cn.galsalor.boxing

import android.os.Handler
import android.os.Looper
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.Logging
import cn.galsalor.classin.logger.debug
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

/**
 * Shared cached thread pool for background work, plus posting to the main thread.
 */
class AppExecutors private constructor() {

    private val logger: DuckLogger = Logging.DuckLogger(AppExecutors::class.java)

    /**
     * Null until the first execute or submit, and written only inside ensureExecutor.
     */
    private var executor: ExecutorService? = null

    /**
     * Synchronized on the instance so that two threads arriving together cannot each create a
     * pool.
     */
    @Synchronized
    private fun ensureExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool()
        }
    }

    fun execute(runnable: Runnable) {
        ensureExecutor()
        try {
            executor!!.execute(runnable)
        } catch (e: Exception) {
            logger.debug { "runnable stop running unexpected. ${e.message}" }
        }

    }

    /**
     * Wraps the callable in a FutureTask and returns it so the caller can wait on get. If the pool
     * rejects the task, it is still returned, though it was never queued.
     */
    fun submit(callable: Callable<Boolean>): FutureTask<Boolean>? {
        ensureExecutor()
        var task: FutureTask<Boolean>? = null
        try {
            task = FutureTask<Boolean>(callable)
            executor!!.submit(task)
        } catch (e: Exception) {
            logger.debug { "callable stop running unexpected. ${e.message}" }

        }

        return task
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    fun postToMain(runnable: Runnable) {
        // When already on the main thread, the runnable runs synchronously and has finished before
        // postToMain returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
            return
        }

        // A new Handler on the main looper is built on each call, and post queues the runnable to
        // run later on the main thread.
        val handler = createMainHandler()
        try {
            handler.post(runnable)
        } catch (e: Exception) {
            logger.debug { "update UI task fail. ${e.message}" }
        }

    }

    companion object {
        /**
         * Created eagerly with the companion, and the private constructor keeps it the only
         * instance.
         */
        val instance = AppExecutors()
    }
}
