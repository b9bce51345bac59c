package com.ralberix.android;

/**
 * State of the hub connection, as HubConnection reports it to its ConnectionStatusListener.
 */
public enum ConnectionStatus {
    DISCONNECTED,
    Handshake,
    INITIATING,
    CONNECTED,
    NotAllowed
}
