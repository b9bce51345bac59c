package com.ralberix.android;

import java.util.Map;

/**
 * Receives the measurements a MeasurementDataSource builds, once a second.
 */
public interface MeasurementConsumer {
    void consume(Measurement measurement);

    void start();

    void stop();

    boolean isReady();

    long getMobileId();

    Map<String, Long> getAllTypeIds();

    void setConfiguration(YooBeeConfiguration configuration);
}
