/*
 * Serializes one sampling round, made of zero or more beacon readings plus an optional tag
 * reading, into a length-prefixed binary frame. A caller fills the public fields and then calls
 * encode. encode asks computeLength for the exact byte count, allocates a ByteBuffer of that size,
 * and writes the header, the beacons, the tag block and a closing zero byte in that order. Each
 * optional value is written as a one-byte BeaconFieldKind code followed by its payload, after a
 * count byte summed from presenceByte. The standstill flag swaps which tag fields are sent, and
 * both methods must apply it the same way.
 */
package com.ralberix.android;

import com.ralberix.android.impl.IBeaconId;
import com.ralberix.android.impl.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class Measurement {

  /**
   * One anchor's reading. encode writes the four id arrays whole, so they must be non-null and
   * exactly 6, 16, 2 and 2 bytes long to match the 27 bytes computeLength reserves.
   */
  public static class BeaconMeasurement {
    public byte[] anchorMac; //6 bytes
    public byte[] anchorUuid; //16 bytes
    public byte[] anchorMajor; //2 bytes
    public byte[] anchorMinor; //2 bytes
    public Long floorId; //not used by encode
    public Integer deploymentId;
    //rssi, battery and temperature are nullable
    public Byte rssi;
    public Byte battery;
    public Byte temperature;
    public int count;

    /**
     * Returns null unless UUID, major and minor are all set; the MAC plays no part in the id.
     */
    public IBeaconId getIBeaconId() {
      if (anchorUuid == null || anchorMajor == null || anchorMinor == null) {
        return null;
      }
      return new IBeaconId(anchorUuid, anchorMajor, anchorMinor);
    }
  }

  /**
   * Field codes shared by beacon and tag blocks; each is written as a single byte just ahead of
   * its value.
   */
  private enum BeaconFieldKind {
    Rssi(0x00),
    Battery(0x01),
    Temperature(0x02),
    Steps(0x03),
    MagnetoHeading(0x04),
    GyroHeading(0x0a),
    Button(0x06),
    Rotations(0x0b),
    GyroHeadings(0x0c),
    GpsLatLong(0x0d);

    private byte code;

    BeaconFieldKind(int code) {
      this.code = (byte) code;
    }
  }

  public static class TagMeasurement {
    /** Mobile ID. Must be 6 bytes */
    public byte[] mobileId = Utils.macStringToByteArray("00:00:00:00:00:00");

    /** Battery level */
    public Byte battery;

    /** Magnetometer heading */
    public Byte magnetoHeading;

    /** Gyroscope heading */
    public Byte gyroHeading;

    /** Button value */
    public Byte button;

    /** Step count */
    public Byte steps;

    /** Temperature */
    public Byte temperature;

    /** Wheel rotation count */
    public Byte rotationCount;

    /** GPS latitude */
    public Double gpsLatitude;

    /** GPS longitude */
    public Double gpsLongitude;

    /** GPS accuracy */
    public Float gpsAccuracy;

    /** GPS speed */
    public Float gpsSpeed;

    /** Three gyroscope heading measurements */
    public byte[] gyroHeadings;
  }

  /**
   * sequenceNumber must be set, because put unboxes it. Example: one beacon with only rssi and no
   * tag gives 4 + 29 + 1 + 1 = 35 bytes, and the leading short stores 33 because the length
   * excludes its own two bytes.
   */
  ByteBuffer encode(boolean standstill) {
    short length = computeLength(standstill);
    ByteBuffer buffer = ByteBuffer.allocate(length);
    buffer.putShort((short) (length - 2)); //length
    buffer.put(sequenceNumber); //sequence nr
    buffer.put((byte) beaconMeasurements.size()); //nr beacons
    for (BeaconMeasurement beaconMeasurement : beaconMeasurements) {
      buffer.put(beaconMeasurement.anchorMac)
              .put(beaconMeasurement.anchorUuid)
              .put(beaconMeasurement.anchorMajor)
              .put(beaconMeasurement.anchorMinor);
      // Count byte, from 0 to 3: the number of optional fields that follow for this beacon.
      buffer.put((byte) ((presenceByte(beaconMeasurement.rssi)) +
              (presenceByte(beaconMeasurement.battery)) +
              (presenceByte(beaconMeasurement.temperature))
      ));
      if (beaconMeasurement.rssi != null) {
        buffer.put(BeaconFieldKind.Rssi.code).put(beaconMeasurement.rssi);
      }
      if (beaconMeasurement.battery != null) {
        buffer.put(BeaconFieldKind.Battery.code).put(beaconMeasurement.battery);
      }
      if (beaconMeasurement.temperature != null) {
        buffer.put(BeaconFieldKind.Temperature.code).put(beaconMeasurement.temperature);
      }
    }
    // Tag presence flag: 1 if a tag block follows, else 0.
    buffer.put(presenceByte(tagMeasurement));
    if (tagMeasurement != null) {
      buffer.put(tagMeasurement.mobileId);

      // Two reserved zero bytes, counted among the 9 fixed tag bytes in computeLength.
      buffer.put(presenceByte(null));
      buffer.put(presenceByte(null));

      // In standstill mode the moving-only fields (magneto heading, gyro heading, steps) are left
      // out, and gyroHeadings and rotationCount are sent instead. The writes below follow the same
      // rule so that this count matches them.
      buffer.put((byte) ((presenceByte(tagMeasurement.battery)) +
              (standstill ? 0 : presenceByte(tagMeasurement.magnetoHeading)) +
              (standstill ? 0 : presenceByte(tagMeasurement.gyroHeading)) +
              (standstill ? 0 : presenceByte(tagMeasurement.steps)) +
              (standstill ? presenceByte(tagMeasurement.gyroHeadings) : 0) +
              (standstill ? presenceByte(tagMeasurement.rotationCount) : 0) +
              (presenceByte(tagMeasurement.temperature)) +
              (presenceByte(tagMeasurement.button)) +
              (presenceByte(tagMeasurement.gpsLatitude))
      ));
      if (tagMeasurement.battery != null) {
        buffer.put(BeaconFieldKind.Battery.code).put(tagMeasurement.battery);
      }
      if (!standstill && tagMeasurement.magnetoHeading != null) {
        buffer.put(BeaconFieldKind.MagnetoHeading.code).put(tagMeasurement.magnetoHeading);
      }
      if (!standstill && tagMeasurement.gyroHeading != null) {
        buffer.put(BeaconFieldKind.GyroHeading.code).put(tagMeasurement.gyroHeading);
      }
      // Writes a code and then three raw bytes, so gyroHeadings needs at least three elements.
      if (standstill && tagMeasurement.gyroHeadings != null) {
        buffer.put(BeaconFieldKind.GyroHeadings.code)
                .put(tagMeasurement.gyroHeadings[0])
                .put(tagMeasurement.gyroHeadings[1])
                .put(tagMeasurement.gyroHeadings[2]);
      }
      if (!standstill && tagMeasurement.steps != null) {
        buffer.put(BeaconFieldKind.Steps.code).put(tagMeasurement.steps);
      }
      if (standstill && tagMeasurement.rotationCount != null) {
        buffer.put(BeaconFieldKind.Rotations.code).put(tagMeasurement.rotationCount);
      }
      if (tagMeasurement.temperature != null) {
        buffer.put(BeaconFieldKind.Temperature.code).put(tagMeasurement.temperature);
      }
      if (tagMeasurement.button != null) {
        buffer.put(BeaconFieldKind.Button.code).put(tagMeasurement.button);
      }
      // One 25-byte field keyed on latitude alone. Longitude must then be non-null because it is
      // unboxed, while a missing accuracy is sent as 0; the float accuracy is widened to a double.
      if (tagMeasurement.gpsLatitude != null) {
        buffer.put(BeaconFieldKind.GpsLatLong.code)
              .putDouble(tagMeasurement.gpsLatitude)
              .putDouble(tagMeasurement.gpsLongitude)
              .putDouble(tagMeasurement.gpsAccuracy == null ? 0 : tagMeasurement.gpsAccuracy);
      }
    }

    // Closing zero byte, the final +1 in computeLength.
    buffer.put((byte) 0x00);

    ((Buffer) buffer).flip();
    // The buffer was flipped above, so the caller reads the frame from position zero up to its
    // end.
    return buffer;
  }

  /**
   * 1 for any non-null value, else 0. It serves both as a flag and as a multiplier for field
   * sizes.
   */
  private static byte presenceByte(Object o) {
    return (byte) (o == null ? 0 : 1);
  }

  /**
   * Must mirror encode byte for byte, because the buffer is allocated at exactly this size. A
   * field counted here but not written leaves slack, and a field written but not counted throws
   * BufferOverflowException.
   */
  private short computeLength(boolean standstill) {
    // Two length bytes, one sequence byte and one beacon-count byte.
    int result = 4; //fixed contents length
    for (BeaconMeasurement measurement : beaconMeasurements) {
      // 26 id bytes plus the count byte, then 2 bytes (code and value) for each present field.
      result += 27 + //anchor ids & field count
              (2 * presenceByte(measurement.rssi)) +
              (2 * presenceByte(measurement.battery)) +
              (2 * presenceByte(measurement.temperature));
    }
    // Tag presence flag.
    result += 1;
    // GPS costs 25 bytes: one code byte and three 8-byte doubles. gyroHeadings costs one code byte
    // plus three value bytes.
    result += tagMeasurement != null ? (
            9 + //mobileId, two reserved bytes & field count
                    2 * presenceByte(tagMeasurement.battery) +
                    (standstill ? 0 : 2 * presenceByte(tagMeasurement.magnetoHeading)) +
                    (standstill ? 0 : 2 * presenceByte(tagMeasurement.gyroHeading)) +
                    (standstill ? 0 : 2 * presenceByte(tagMeasurement.steps)) +
                    (standstill ? 4 * presenceByte(tagMeasurement.gyroHeadings) : 0) +
                    (standstill ? 2 * presenceByte(tagMeasurement.rotationCount) : 0) +
                    2 * presenceByte(tagMeasurement.temperature) +
                    2 * presenceByte(tagMeasurement.button) +
                    (presenceByte(tagMeasurement.gpsLatitude) * 25)
    ) : 0;

    // Closing zero byte.
    result += 1;

    return (short) result;
  }

  public int bleBeaconCount = 0;
  public int bleWheelCount = 0;
  public int bleGyroCount = 0;
  public int bleOtherCount = 0;

  public Byte sequenceNumber;

  //Measurements of zero or more beacons
  public List<BeaconMeasurement> beaconMeasurements = new ArrayList<>();

  //Optional measurements from the tag
  public TagMeasurement tagMeasurement;
}
