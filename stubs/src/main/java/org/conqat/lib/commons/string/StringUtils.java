package org.conqat.lib.commons.string;

import java.nio.charset.StandardCharsets;

/** Stand-in for the commons string helpers: UTF-8, null stays null. */
public class StringUtils {

	public static String bytesToString(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] stringToBytes(String string) {
		return string == null ? null : string.getBytes(StandardCharsets.UTF_8);
	}
}
