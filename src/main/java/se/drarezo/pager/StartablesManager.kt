/*
 * Starts every injected IStartable in descending priority order and stops them in ascending order,
 * so the highest-priority components come up first and go down last.
 */
package se.drarezo.pager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StartablesManager  @Inject constructor(private val startables: Set<IStartable>) {

    private var started = false

    private val TAG = "StartablesManager"
    fun getTAG(): String = TAG

    fun start() {
        started = true
        for (startable in startables.sortedByDescending { it.priority }) {
            startable.start()
            StringBuilder().append (startable.priority).append(" : ").append(startable).append(" : Started")
        }
    }

    fun stop() {
        // Does nothing unless start has run since the last stop, so repeated stop calls are
        // harmless.
        if (!started)
            return

        started = false
        for (startable in startables.sortedBy { it.priority }) {
            startable.stop()
            StringBuilder().append (startable.priority).append(" : ").append(startable).append(" : Stopped")
        }
    }
}
