package se.drarezo.pager.notifier

/** The NotificationTaskQueue encapsulates finding, adding and removing tasks in the queue. */
class NotificationTaskQueue {
    private val tasks = ArrayList<NotificationTask>()

    /**
     * Matches any queued task whose spec equals the given one, across all clients.
     */
    fun containsIdenticalSound(spec: SoundSpec): Boolean = tasks.any { it.spec == spec }

    /**
     * Place task after all tasks with a priority higher than or equal to its own.
     *
     * This allows popping the queue to always return the task with the highest priority, and if two
     * alarms have the same priority, the earlier one will be first in the queue.
     */
    fun add(task: NotificationTask) {
        // If an old task with the same ID is present, remove it.
        delete(task.sendingClient, task.id)
        var i = 0
        // ">=" puts the new task after all tasks of equal priority, giving first-in, first-out
        // within a priority. For example, adding 5 to [5, 5, 3] inserts at index 2.
        while (i < tasks.size && tasks[i].priority >= task.priority) {
            i += 1
        }

        tasks.add(i, task)
    }

    fun clear(sendingClient: Int) {
        tasks.removeAll { it.sendingClient == sendingClient }
    }

    fun clear() {
        tasks.clear()
    }

    /**
     * NotificationTask has no equals, so this matches the same instance only. A replacement with
     * the same id does not count.
     */
    operator fun contains(task: NotificationTask?) = tasks.contains(task)

    fun delete(sendingClient: Int, id: Long) {
        tasks.removeAll { it.id == id && it.sendingClient == sendingClient }
    }

    /** Retrieve the top of the queue. */
    fun get() = tasks.firstOrNull()

    fun getById(sendingClient: Int, alarmId: Long) =
        tasks.firstOrNull { it.sendingClient == sendingClient && it.id == alarmId }
}
