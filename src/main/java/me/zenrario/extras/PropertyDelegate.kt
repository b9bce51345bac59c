package me.zenrario.extras

import kotlin.reflect.KProperty

/**
 * A delegated property of a nullable value, named when it is declared.
 */
interface PropertyDelegate {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any?

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?)

    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): PropertyDelegate
}
