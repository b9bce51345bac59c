package com.ralberix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * The frame HubConnection streams to the hub: Measurement.encode.
 */
public class MeasurementTest {

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    @Test
    public void beaconFrameCarriesLengthSequenceIdsAndRssi() {
        Measurement m = new Measurement();
        m.sequenceNumber = (byte) 200;
        Measurement.BeaconMeasurement beacon = new Measurement.BeaconMeasurement();
        beacon.anchorMac = new byte[] {1, 2, 3, 4, 5, 6};
        beacon.anchorUuid = new byte[16];
        beacon.anchorMajor = new byte[] {0, 7};
        beacon.anchorMinor = new byte[] {0, 9};
        beacon.rssi = -70;
        m.beaconMeasurements.add(beacon);

        byte[] frame = bytes(m.encode(false));

        assertEquals(35, frame.length);
        assertArrayEquals(new byte[] {0, 33, (byte) 200, 1, 1, 2, 3, 4, 5, 6}, Arrays.copyOfRange(frame, 0, 10));
        assertArrayEquals(new byte[] {0, 7, 0, 9, 1, 0x00, -70, 0, 0}, Arrays.copyOfRange(frame, 26, 35));
    }

    @Test
    public void standstillSendsWheelFieldsInsteadOfHeadingsAndSteps() {
        Measurement m = new Measurement();
        m.sequenceNumber = 1;
        m.tagMeasurement = new Measurement.TagMeasurement();
        m.tagMeasurement.magnetoHeading = 10;
        m.tagMeasurement.gyroHeading = 20;
        m.tagMeasurement.steps = 3;
        m.tagMeasurement.gyroHeadings = new byte[] {1, 2, 3};
        m.tagMeasurement.rotationCount = 4;
        m.tagMeasurement.gpsLatitude = 59.5;
        m.tagMeasurement.gpsLongitude = 18.25;

        byte[] moving = bytes(m.encode(false));
        byte[] still = bytes(m.encode(true));

        // 2 length + sequence + beacon count + tag flag + 6 id + 2 reserved + field count, the
        // fields, then 0x0d and three doubles (accuracy 0 when unset) and the terminator.
        assertEquals(46, moving.length);
        assertEquals(44, ByteBuffer.wrap(moving).getShort());
        assertArrayEquals(new byte[] {4, 0x04, 10, 0x0a, 20, 0x03, 3, 0x0d}, Arrays.copyOfRange(moving, 13, 21));
        ByteBuffer gps = ByteBuffer.wrap(moving, 21, 24);
        assertEquals(59.5, gps.getDouble(), 0);
        assertEquals(18.25, gps.getDouble(), 0);
        assertEquals(0, gps.getDouble(), 0);
        assertEquals(0, moving[45]);

        assertEquals(46, still.length);
        assertArrayEquals(new byte[] {3, 0x0c, 1, 2, 3, 0x0b, 4, 0x0d}, Arrays.copyOfRange(still, 13, 21));
    }
}
