/*
 * Identifies a beacon by a UUID plus two 16-bit numbers held as unsigned ints. It converts the id
 * between raw big-endian bytes, a space-separated decimal log form and a 46-character hex form.
 * fromLogString reads what toLogString writes. The String constructor reads what toString writes,
 * as long as major and minor fit in four hex digits.
 */
package com.ralberix.android.impl;

import java.nio.ByteBuffer;
import java.util.UUID;

public class IBeaconId {
	private UUID uuid;
	private int major, minor;

	private static String formatHex(int value) {
		return String.format("%04x", value);
	}

	/**
	 * Writes the high 64 bits, then the low 64 bits, big-endian into 16 bytes; uuidFromBytes reads
	 * this same layout back.
	 */
	static public byte[] asByteArray(UUID uuid) {
		byte[] content = new byte[(Long.SIZE / Byte.SIZE) * 2];
		ByteBuffer buffer = ByteBuffer.wrap(content);
		buffer.putLong(uuid.getMostSignificantBits());
		buffer.putLong(uuid.getLeastSignificantBits());
		return buffer.array();
	}

	static private UUID uuidFromBytes(byte[] uuid) {
		ByteBuffer buffer = ByteBuffer.wrap(uuid);
		long high = buffer.getLong();
		long low = buffer.getLong();
		return new UUID(high, low);
	}

	/**
	 * Reads the first two bytes big-endian as a signed short and lifts negatives into 0..65535;
	 * for example FF FE reads as -2 and becomes 65534.
	 */
	static private int unsignedShortFromBytes(byte[] bytes) {
		final int value = ByteBuffer.wrap(bytes).getShort();
		return value + ((value < 0) ? 65536 : 0);
	}

	/**
	 * Expects "uuid major minor" with single spaces and decimal numbers. Empty text or any other
	 * part count gives null, while a malformed UUID or number throws.
	 */
	static public IBeaconId fromLogString(String logString) {
		if (logString.isEmpty())
			return null;

		final String[] parts = logString.split(" ");
		if (parts.length != 3)
			return null;

		final UUID uuid = UUID.fromString(parts[0]);
		final int major = Integer.parseInt(parts[1]);
		final int minor = Integer.parseInt(parts[2]);

		return new IBeaconId(uuid, major, minor);
	}

	@Override
	public boolean equals(Object rhsObj) {
		if (!(rhsObj instanceof IBeaconId))
			return false;
		IBeaconId rhs = (IBeaconId) rhsObj;
		return uuid.equals(rhs.uuid) && major == rhs.major && minor == rhs.minor;
	}

	public IBeaconId(byte[] uuid, byte[] major, byte[] minor) {
		this.uuid = uuidFromBytes(uuid);
		this.major = unsignedShortFromBytes(major);
		this.minor = unsignedShortFromBytes(minor);
	}

	/**
	 * Expects a 36-character UUID at 0..35, any separator at 36, four hex digits of major at
	 * 37..40, any separator at 41 and four hex digits of minor at 42..45, the layout toString
	 * prints.
	 */
	public IBeaconId(String uuidStr) {
		if (uuidStr.length() != 46) {
			throw new RuntimeException("Expecting uuidStr with length 46, but got '" + uuidStr + "'");
		}

		uuid = UUID.fromString(uuidStr.substring(0, 36));
		try {
			major = Integer.parseInt(uuidStr.substring(37, 41), 16);
			minor = Integer.parseInt(uuidStr.substring(42, 46), 16);
		} catch (NumberFormatException e) {
			throw new RuntimeException("Could not decode UUID major/minor from '" + uuidStr + "'", e);
		}
	}

	static public byte[] asByteArray(short value) {
		byte[] content = new byte[(Short.SIZE / Byte.SIZE)];
		ByteBuffer buffer = ByteBuffer.wrap(content);
		buffer.putShort(value);
		return buffer.array();
	}

	public IBeaconId(UUID uuid, int major, int minor) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public UUID getUUID() {
		return uuid;
	}

	@Override
	public int hashCode() {
		return uuid.hashCode() + major + minor;
	}
	
	public String toLogString() {
		return uuid.toString() + " " + major + " " + minor;
	}

	/**
	 * ModelIdentifiers.matchBeacons looks up this exact text among a model's beacon UUID strings,
	 * so a format change here changes which beacons match.
	 */
	@Override
	public String toString() {
		return uuid.toString() + " " + formatHex(major) + " " + formatHex(minor);
	}
}
