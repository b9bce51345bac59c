package com.ralberix.android.monitoring;

import android.bluetooth.BluetoothDevice;

import com.ralberix.android.impl.IBeaconId;
import com.ralberix.android.impl.Utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Model a sighting of iBeacon advertisement data.
 * Hashcode & value equality are implemented to ease working with data structures.
 */
class BeaconSighting implements Serializable {
    byte[] macAddress;
    byte[] uuidBytes;
    byte[] majorBytes;
    byte[] minorBytes;

    /**
     * Constructor.
     * @param source the originator of the advertisement data
     * @param data iBeacon scan data
     */
    BeaconSighting(BluetoothDevice source, byte[] data) {
        // The data must be at least 30 bytes. The UUID comes from bytes 9 to 24 (16 bytes), major
        // from 25 to 26, and minor from 27 to 28.
        if (data.length < 30) {
            throw new IllegalArgumentException();
        }
        macAddress = Utils.macStringToByteArray(source.getAddress());
        uuidBytes = Arrays.copyOfRange(data, 9, 25);
        majorBytes = Arrays.copyOfRange(data, 25, 27);
        minorBytes = Arrays.copyOfRange(data, 27, 29);
    }

    /**
     * Convert a sighting to the internal {@link IBeaconId} broadcast model.
     * @return null if beacon has null uuid, major or minor component
     */
    IBeaconId toBeaconId() {
        // The fields are package-private and can be reassigned after construction, which is why
        // they are checked here.
        if ((uuidBytes != null) && (majorBytes != null) && (minorBytes != null)) {
            return new IBeaconId(uuidBytes, majorBytes, minorBytes);
        }
        else {
            return null;
        }
    }

    /**
     * Compares MAC & iBeacon data byte arrays of two models.
     * @param o other beacon sighting
     * @return true if byte arrays have the same values
     */
    @Override
    public boolean equals(Object o) {
        // o must be a BeaconSighting or null; any other type throws ClassCastException instead of
        // returning false.
        BeaconSighting other = (BeaconSighting) o;
        return (other != null)
            && Arrays.equals(macAddress, other.macAddress)
            && Arrays.equals(uuidBytes, other.uuidBytes)
            && Arrays.equals(majorBytes, other.majorBytes)
            && Arrays.equals(minorBytes, other.minorBytes);
    }

    /**
     * Returns summed up hashCodes of the byte arrays of the iBeacon advertisment.
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Equal sightings have equal arrays and therefore equal sums, which keeps this consistent
        // with equals.
        return Arrays.hashCode(macAddress) + Arrays.hashCode(uuidBytes)
            + Arrays.hashCode(majorBytes) + Arrays.hashCode(minorBytes);
    }
}
