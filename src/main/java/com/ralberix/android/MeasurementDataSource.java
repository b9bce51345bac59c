package com.ralberix.android;

import android.content.Context;

/**
 * Produces measurements and hands them to its MeasurementConsumer.
 */
public interface MeasurementDataSource {
    void setMeasurementConsumer(MeasurementConsumer consumer);

    void start(Context context);

    void stop();

    boolean isRunning();
}
