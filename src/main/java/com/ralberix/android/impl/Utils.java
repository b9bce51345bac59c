/*
 * Static helpers for 3-vector math, recursive file deletion, conversions between byte arrays, MAC
 * or hex strings and little-endian ints, and elapsed wall-clock time.
 */
package com.ralberix.android.impl;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public final class Utils {

	private Utils() { }

	/**
	 * The \Z delimiter makes the whole input a single token, so the loop usually runs once; empty
	 * input yields an empty string. Closing the scanner also closes the input stream.
	 */
	public static String resourceToString(InputStream input) {
		Scanner scanner = null;
		Scanner s = null;
		try {
			scanner = new Scanner(input, "UTF-8");
			s = scanner.useDelimiter("\\Z");
			String ret = new String();
			while(s.hasNext())
				ret += s.next();
    		s.close();
    		scanner.close();
			return ret;
		} finally {
			if(s != null)
				s.close();
			if(scanner != null)
				scanner.close();
		}
	}

	/**
	 * Only the first three elements are used.
	 */
	public static float norm(float[] vec) {
		return (float) Math.sqrt(
				vec[0] * vec[0] +
				vec[1] * vec[1] +
				vec[2] * vec[2]);
	}

	/**
	 * A zero vector gives NaN components, since 0/0 in float is NaN.
	 */
	public static float[] normalize(float[] vec) {
		float norm = norm(vec);
		return new float[] {
			vec[0] / norm,
			vec[1] / norm,
			vec[2] / norm,
		};
	}

	/**
	 * Example: (1,0,0) × (0,1,0) = (0,0,1).
	 */
	public static float[] cross(float[] a, float[] b) {
		float[] out = new float[3];
		out[0] = a[1] * b[2] - a[2] * b[1];
		out[1] = a[2] * b[0] - a[0] * b[2];
		out[2] = a[0] * b[1] - a[1] * b[0];
		return out;
	}

	/**
	 * Children are deleted first so the folder is empty when its own delete runs. Failed deletes
	 * are ignored, and a null listing, which means an I/O error, skips straight to the folder
	 * itself.
	 */
	public static void delete(File folder) {
	    if (folder.isDirectory()) {
	        File[] files = folder.listFiles();
	        if (files != null)
	            for (File f : files)
	                delete(f);
	    }

	    folder.delete();
	}

	/**
	 * Anything other than exactly six bytes gives "". %02X prints a negative byte as unsigned, so
	 * -1 becomes "FF".
	 */
	public static String byteArrayToMacString(byte[] bssid) {
		if (bssid == null || bssid.length != 6)
			return "";

		return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
				bssid[0], bssid[1], bssid[2], bssid[3], bssid[4], bssid[5]);
	}

	/**
	 * Little-endian with val[0] lowest; it needs at least four bytes. Example: {1,0,0,0} gives 1,
	 * and {0,0,0,(byte)0x80} gives Integer.MIN_VALUE.
	 */
	public static int byteArrayToInt32(byte[] val) {
		int result = 0;
		result = result | (toUnsignedInt(val[3]) << 24);
		result = result | (toUnsignedInt(val[2]) << 16);
		result = result | (toUnsignedInt(val[1]) << 8);
		result = result | toUnsignedInt(val[0]);
		return result;
	}

	public static List<Byte> byteArrayToList(byte[] val) {
		List<Byte> macList = new ArrayList<Byte>(val.length);
		for (int i = 0; i < val.length; ++i) {
			macList.add(val[i]);
		}

		return macList;
	}

	/**
	 * Expects "XX:XX:..." form and reads two hex digits at offsets 0, 3, …, 15, ignoring the
	 * separators. A value above 7F wraps negative, so "FF" becomes -1.
	 */
	public static List<Byte> macStringToByteList(String macString) {
		List<Byte> macList = new ArrayList<Byte>(6);
		int len = 2;
		for (int i = 0; i < 6; ++i) {
			macList.add((byte) Integer.parseInt(macString.substring(i * 3, i * 3 + len), 16));
		}

		return macList;
	}

	public static byte[] macStringToByteArray(String macString) {
		byte[] val = null;
		// An empty string returns null, not an empty array.
		if (macString.isEmpty()) {
			return val;
		}

		val = new byte[6];
		int len = 2;
		for (int i = 0; i < 6; ++i) {
			val[i] = (byte) Integer.parseInt(macString.substring(i * 3, i * 3 + len), 16);
		}

		return val;
	}

	public static int toUnsignedInt(byte signedByte) {
		return signedByte & 0xFF;
	}

	/**
	 * Negative when the date is in the future.
	 */
	public static float getSecondsSince(Date date) {
		return (new Date().getTime() - date.getTime()) / 1000f; 
	}

	/**
	 * Lowercase, zero-padded to two digits per byte, e.g. {0x0A,(byte)0xFF} gives "0aff".
	 */
	public static String byteArrayToHex(byte[] a) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<a.length; i++) {
			String hex = Integer.toString(toUnsignedInt(a[i]), 16);
			if (hex.length()==1)
				sb.append("0");
			sb.append(hex);
		}
		return sb.toString();
	}

}
