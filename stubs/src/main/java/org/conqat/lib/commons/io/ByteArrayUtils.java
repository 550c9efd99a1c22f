package org.conqat.lib.commons.io;

import java.nio.ByteBuffer;

/** Stand-in for the commons byte array helpers: a long as eight bytes. */
public class ByteArrayUtils {

	public static byte[] longToByteArray(long value) {
		return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
	}

	public static long byteArrayToLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getLong();
	}
}
