/*
 * Holds one shared, mutable record of alarm sending (state, counter, type) and at most one
 * listener. A new registration replaces the old one. Callers change the fields on current and then
 * call notifyListener, which passes the listener a copy so it cannot alter the live record.
 */
package se.drarezo.pager.emb

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EmbState @Inject constructor() {
    // Only one listener is held at a time.
    val current = State()
    private var listener: ((State) -> Unit)? = null

    @Synchronized
    fun registerListener(listener: (State) -> Unit) {
        this.listener = listener
    }

    @Synchronized
    fun unregisterListener(listener: (State) -> Unit) {
        // A listener is cleared only if it is the same function object that was registered. A
        // later registration is not removed by an older one.
        if (this.listener == listener) {
            this.listener = null
        }
    }

    fun notifyListener() {
        listener?.invoke(current.copy())
    }

    /**
     * reset does not notify the listener; a caller wanting that must call notifyListener
     * afterwards.
     */
    fun reset() {
        current.state = EmbAlarmSendingState.Idle
        current.counter = 0
        current.type = ""
    }

    class State {
        var counter: Int = 0
        var state: EmbAlarmSendingState = EmbAlarmSendingState.Idle
        var type: String = ""

        fun copy(): State {
            val copied = State()
            copied.counter = counter
            copied.state = state
            copied.type = type
            return copied
        }
    }
}
