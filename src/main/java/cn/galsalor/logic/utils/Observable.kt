/*
 * Holds observers as weak references in a set, so adding one does not keep it alive. References
 * whose observers have been collected are pruned only when addObserver runs. Until then, notify
 * just skips them.
 */
package cn.galsalor.logic.utils

import java.lang.ref.WeakReference

class Observable<T : Observable.Observer> : HashSet<WeakReference<T>>() {
    private fun clearNullReference() {
        val it = iterator()
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove()
            }
        }
    }

    fun addObserver(observer: T) {
        clearNullReference()
        add(WeakReference(observer))
    }

    override fun contains(element: WeakReference<T>) =
        super.contains(element)

    override val size: Int
        get() {
            return super.size
        }

    fun notify(listener: (T) -> Unit) {
        for (observer in iterator())
            observer.get()?.let(listener)
    }

    /**
     * WeakReference compares by identity, so remove only matches the exact reference object
     * already in the set.
     */
    override fun remove(element: WeakReference<T>) = super.remove(element)

    interface Observer
}
