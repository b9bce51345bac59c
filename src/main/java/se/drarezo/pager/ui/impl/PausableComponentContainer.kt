package se.drarezo.pager.ui.impl

import android.os.Bundle
import se.drarezo.pager.ui.IPausableComponent

/**
 * Holds an activity's components in the order they were added and hands each activity callback on
 * to them.
 */
class PausableComponentContainer {
    private val components = ArrayList<IPausableComponent>()

    fun addPausableComponent(component: IPausableComponent) {
        components.add(component)
    }

    /**
     * Calls fn for each component with args (an empty array when null). The first component for
     * which fn returns true ends the round and the result is true.
     */
    fun useComponents(fn: (IPausableComponent, Array<Any?>) -> Boolean, args: Array<Any?>?): Boolean {
        val arguments = args ?: arrayOf()
        for (component in components) {
            if (fn(component, arguments)) return true
        }
        return false
    }

    fun pause() {
        for (component in components) component.onPause()
    }

    fun resume() {
        for (component in components) component.onResume()
    }

    fun saveState(outState: Bundle) {
        for (component in components) component.onSaveState(outState)
    }

    fun restoreState(savedInstanceState: Bundle) {
        for (component in components) component.onRestoreState(savedInstanceState)
    }
}
