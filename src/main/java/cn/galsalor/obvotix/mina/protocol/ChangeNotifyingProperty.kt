/*
 * Property delegate holding a nullable value; each non-null assignment is passed to onChanged,
 * while null is stored silently.
 */
package cn.galsalor.obvotix.mina.protocol

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ChangeNotifyingProperty<T>(
    private val onChanged: (T) -> Unit
) : ReadWriteProperty<Any?, T?> {

    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // The callback runs before the store, so getValue inside it returns the previous value.
        value?.let(onChanged)
        this.value = value
    }
}
