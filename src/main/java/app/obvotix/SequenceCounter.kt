package app.obvotix

import java.util.concurrent.atomic.AtomicInteger

/**
 * The sequence number every header takes; one counter for all engines.
 */
class SequenceCounter private constructor() {
    private val value = AtomicInteger(0)

    fun next(): Int = value.incrementAndGet()

    companion object {
        val counter = SequenceCounter()
    }
}
