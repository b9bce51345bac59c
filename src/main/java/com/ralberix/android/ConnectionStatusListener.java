package com.ralberix.android;

public interface ConnectionStatusListener {
    void connectionStatusChanged(ConnectionStatus status);
}
