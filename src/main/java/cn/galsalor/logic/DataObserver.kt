package cn.galsalor.logic

/**
 * Told every non-null value a DataObservable is given.
 */
fun interface DataObserver<T> {
    fun onChanged(data: T)
}
