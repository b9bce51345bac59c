/*
 * Fans each call out to a set of consumers, each stored under a type string, so callers can treat
 * several consumers as one. A measurement goes only to consumers that report ready. Configuration,
 * start and stop reach every consumer, and isReady is true when any one of them is ready.
 */
package com.ralberix.android;

import java.util.HashMap;
import java.util.Map;

public class AggregateMeasurementConsumer implements MeasurementConsumer {

    /**
     * Filled by addMeasurementConsumer; adding a second consumer under the same type replaces the
     * earlier one.
     */
    Map<String, MeasurementConsumer> consumers = new HashMap<>();

    @Override
    public void consume(Measurement measurement) {
        for (MeasurementConsumer consumer : consumers.values()) {
            if(consumer.isReady()) {
                consumer.consume(measurement);
            }
        }
    }

    @Override
    public Map<String, Long> getAllTypeIds() {
        Map<String, Long> consumerIds = new HashMap<>();
        for (String type : this.consumers.keySet()) {
            // Maps each type to that consumer's own mobile id, so callers can tell the ids apart.
            consumerIds.put(type,this.consumers.get(type).getMobileId());
        }
        return consumerIds;
    }

    @Override
    public long getMobileId() {
        // With a single consumer, its id is returned; with two or more, the id comes from the
        // consumer stored under "wheel".
        if (consumers.size() > 1) //With more than one consumer, use the wheel consumer's ID
            return consumers.get("wheel").getMobileId();
        else
            return consumers.values().iterator().next().getMobileId();
    }

    @Override
    public boolean isReady() {
        for (MeasurementConsumer consumer : consumers.values()) {
            if(consumer.isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setConfiguration(YooBeeConfiguration configuration) {
        for (MeasurementConsumer consumer : consumers.values()) {
            consumer.setConfiguration(configuration);
        }
    }

    @Override
    public void start() {
        for (MeasurementConsumer consumer : consumers.values()) {
            consumer.start();
        }
    }

    @Override
    public void stop() {
        for (MeasurementConsumer consumer : consumers.values()) {
            consumer.stop();
        }
    }

    public void addMeasurementConsumer(String type, MeasurementConsumer consumer) {
        consumers.put(type, consumer);
    }
}
