package cn.galsalor.logic

/**
 * Passes a new value to the observers of its DataObservable that are still alive.
 */
class DataChangedNotifier<T>(private val observable: DataObservable<T>) : (T) -> Unit {
    override fun invoke(data: T) {
        for (reference in observable.observers.toList()) {
            reference.get()?.onChanged(data)
        }
    }
}
