/*
 * Contract for components that can be started and stopped, each with a StartPriority.
 */
package se.drarezo.pager

interface IStartable {
    fun start()
    fun stop()
    val priority: StartPriority
}
