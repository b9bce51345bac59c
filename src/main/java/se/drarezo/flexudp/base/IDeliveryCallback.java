package se.drarezo.flexudp.base;

/**
 * Told when a message's last packet leaves the send queue: delivered (acknowledged) or not.
 */
public interface IDeliveryCallback {
    void onRemovedFromQueue(boolean delivered);
}
