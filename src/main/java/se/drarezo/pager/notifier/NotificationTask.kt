package se.drarezo.pager.notifier

/** One (current or queued) notification. */
class NotificationTask(
    val sendingClient: Int,
    val id: Long,
    val priority: Int,
    val spec: SoundSpec,
    val vibration: Int,
    val onlineServer: String?
) {
    var server: String? = null

    private var delayed = false

    /** How many more times this notification is to be played. */
    var timesToPlay: Int = if (spec.repeat != -1) spec.repeat else Int.MAX_VALUE
        private set

    val isDelay: Boolean
        get() = delayed

    fun onHasPlayed() {
        if (timesToPlay > 0) {
            timesToPlay--
            if (timesToPlay > 0) {
                // Wait a little between notifications
                this.delayed = true
            }
        }
    }

    fun onHasDelayed() {
        this.delayed = false
    }

    override fun toString(): String {
        return spec.toString() + ", timesToPlay=" + timesToPlay
    }
}
