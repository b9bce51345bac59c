/*
 * Holds one shared, mutable auto-logout state (a counter and a cancel flag) and hands copies of it
 * to at most one registered listener. Callers change current directly and then call
 * notifyListener; reset zeroes both fields but does not notify.
 */
package se.drarezo.pager.login

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AutoLogoutState @Inject constructor() {

    private val state = State()
    private var listener: ((State) -> Unit)? = null

    val current get() = state

    class State {
        var counter: Int = 0
        var isCanceled: Boolean = false

        /**
         * The listener gets a fresh snapshot, so later changes to the shared state do not show in
         * a State it has already received.
         */
        fun copy(): State {
            val state = State()
            state.counter = counter
            state.isCanceled = isCanceled
            return state
        }
    }

    fun notifyListener() {
        (listener)?.invoke(state.copy())
    }

    @Synchronized
    fun registerListener(listener: (State) -> Unit) {
        this.listener = listener
    }

    fun reset() {
        state.counter = 0
        state.isCanceled = false
    }

    @Synchronized
    fun unregisterListener(listener: (State) -> Unit) {
        // Clears only when the passed function equals the registered one, so unregistering an old
        // listener leaves a newer registration in place.
        if (this.listener == listener)
            this.listener = null
    }
}
