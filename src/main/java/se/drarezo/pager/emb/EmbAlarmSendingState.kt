package se.drarezo.pager.emb

/**
 * Where an emergency alarm is on its way out: the pre-alarm countdown, then the RPC to the server.
 */
enum class EmbAlarmSendingState {
    Idle,
    Counting,
    Activated,
    WaitingForConnection,
    Sent,
    Confirmed,
    Failed,
    Canceled
}
