/*
 * Keeps a list of subscribers, each tied to one setting name, and calls back every matching
 * subscriber with this configuration when a subclass reports a change through onSettingChanged.
 * All access to the list is synchronized on the list itself, and callbacks run while that lock is
 * held.
 */
package se.drarezo.flexudp.configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FlexUdpConfigurationBase implements IFlexUdpConfiguration {
    private List<Subscription> subscriptions = new ArrayList<Subscription>();

    protected void onSettingChanged(String settingName) {
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (subscription.getSettingName().equals(settingName)) {
                    subscription.getSubscriber().updateConfiguration(this);
                }
            }
        }
    }

    @Override
    public void subscribe(IFlexUdpConfigurationSubscriber subscriber, String settingName) {
        synchronized (subscriptions) {
            subscriptions.add(new Subscription(subscriber, settingName));
            // A new subscriber gets the current configuration at once, so it does not wait for the
            // first change.
            subscriber.updateConfiguration(this);
        }
    }

    @Override
    public void unsubscribe(IFlexUdpConfigurationSubscriber subscriber) {
        synchronized (subscriptions) {
            for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext();) {
                // Matching is by reference and removes every subscription of that subscriber,
                // whatever its setting name.
                if (it.next().getSubscriber() == subscriber) {
                    it.remove();
                }
            }
        }
    }

    class Subscription {
        public Subscription(IFlexUdpConfigurationSubscriber subscriber, String settingName) {
            this.subscriber = subscriber;
            this.settingName = settingName;
        }

        public IFlexUdpConfigurationSubscriber getSubscriber() {
            return subscriber;
        }

        public String getSettingName() {
            return settingName;
        }

        private IFlexUdpConfigurationSubscriber subscriber;
        private String settingName;
    };
}
