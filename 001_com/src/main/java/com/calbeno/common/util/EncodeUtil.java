package com.calbeno.common.util;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * Decodes series of numbers sent as Base64 text: each value is a 32-bit integer, most significant
 * byte first.
 */
public class EncodeUtil
{
	private EncodeUtil()
	{
	}

	/**
	 * The integers of the Base64 text; bytes left over after the last whole value are ignored.
	 *
	 * @throws IllegalArgumentException when the text is not Base64
	 */
	public static int[] base64ToInt(String encoded)
	{
		// Surrounding whitespace is trimmed before decoding; a null text throws
		// NullPointerException.
		ByteBuffer bytes = ByteBuffer.wrap(Base64.getDecoder().decode(encoded.trim()));
		// Four bytes per value: 10 decoded bytes give 2 values, and the last 2 bytes are dropped.
		int[] values = new int[bytes.remaining() / 4];
		for (int i = 0; i < values.length; i++) {
			values[i] = bytes.getInt();
		}
		return values;
	}
}
