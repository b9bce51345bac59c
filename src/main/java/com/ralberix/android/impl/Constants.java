package com.ralberix.android.impl;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * yooBee specific constants for beacon detection and BLE GATT.
 */
public final class Constants {
	/**
	 * yooBee beacon UUID for iBeacon detection (includes anchors).
	 */
	public static final UUID YOOBEE_BEACON_UUID = UUID.fromString("3f4fadf9-abe6-421b-a83d-beba57938ad8");
	/**
	 * yooBee wheel tag UUID for detection of tags.
	 */
	public static final UUID YOOBEE_WHEEL_TAG_UUID = UUID.fromString("3f4fadf9-abe5-421b-a83d-beba57938ad9");

	public static final byte[] YOOBEE_BEACON_UUID_ARRAY = serializeUUID(YOOBEE_BEACON_UUID);
	public static final byte[] YOOBEE_WHEEL_TAG_UUID_ARRAY = serializeUUID(YOOBEE_WHEEL_TAG_UUID);

	/**
	 * yooBee BLE GATT service UUID for service detection.
	 */
	public static final UUID BLE_YOOBEE_SERVICE_UUID = UUID.fromString("3927bee0-1a63-6e89-4541-28fe000084f3");
	/**
	 * yooBee BLE GATT characteristic UUID for wheel tag data.
	 */
	public static final UUID BLE_YOOBEE_CHAR_WHEEL_UUID = UUID.fromString("39270000-1a63-6e89-4541-28fe000084f3");
	/**
	 * yooBee BLE GATT characteristic UUID for gyro tag data.
	 */
	public static final UUID BLE_YOOBEE_CHAR_GYRO_UUID = UUID.fromString("39270001-1a63-6e89-4541-28fe000084f3");
	/**
	 * BLE GATT descriptor for "Client Characteristic Configuration Descriptor" which
	 * enables characteristic notifications.
	 */
	public static final UUID BLE_DESCRIPTOR_CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private Constants() {
	}

	/**
	 * Inverse of serializeUUID: the first 8 bytes are the high half and the next 8 the low half,
	 * both big-endian. Needs at least 16 bytes.
	 */
	public static UUID UUIDfromBytes(byte[] bytes) {
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		long high = bb.getLong();
		long low = bb.getLong();
		return new UUID(high, low);
	}

	/**
	 * Big-endian, 16 bytes: most significant half first. This is the byte order the scan filters
	 * match against.
	 */
	public static byte[] serializeUUID(UUID u) {
		byte[] ret = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(ret);
		bb.putLong(u.getMostSignificantBits());
		bb.putLong(u.getLeastSignificantBits());
		return bb.array();
	}
}
