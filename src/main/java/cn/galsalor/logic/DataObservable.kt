/*
 * Holds one nullable value and a set of weakly referenced observers. Each non-null assignment to
 * data passes through ChangeDelegate, which hands the value to DataChangedNotifier before storing
 * it. observer() prunes collected references before adding a new one.
 */
package cn.galsalor.logic

import java.lang.ref.WeakReference

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DataObservable<T> {

    internal val observers = hashSetOf<WeakReference<DataObserver<T>>>()

    var data: T? by ChangeDelegate(DataChangedNotifier(this))

    /**
     * JvmName avoids a JVM signature clash with the setter generated for the data property.
     */
    @JvmName("updateData")
    fun setData(value: T?) {
        data = value
    }

    @JvmName("readData")
    fun getData(): T? = data

    /**
     * Called on each registration, so entries whose observer was garbage collected do not pile up.
     */
    private fun clearNullReference() {
        val referenceIterator = observers.iterator()
        while (referenceIterator.hasNext()) {
            referenceIterator.next().get() ?: referenceIterator.remove()
        }
    }

    fun observer(observer: DataObserver<T>) {
        clearNullReference()
        observers.add(WeakReference(observer))
    }

    /**
     * Null is stored without calling the change callback, so observers get no notice of release.
     */
    fun release() {
        data = null
    }

    // Stores the value and reports every non-null assignment to onChanged
    private class ChangeDelegate<T>(
        private val onChanged: (T) -> Unit
    ) : ReadWriteProperty<Any?, T?> {

        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            return value
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // The callback runs before the store, so reading data inside it still gives the old
            // value.
            value?.let(onChanged)
            this.value = value
        }
    }

}
