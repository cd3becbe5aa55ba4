package com.velvadex.util.io;

/**
 * Base64 decoding of texts such as the Basic authorization header.
 */
public class Base64 {

	/**
	 * Decodes Base64 bytes.
	 * 
	 * @param data	The encoded bytes.
	 * @return		The decoded bytes; empty for bad input.
	 */
	public static byte[] decode(byte[] data) {
		try {
			// The MIME decoder skips line breaks and any character outside the alphabet; malformed
			// input yields an empty array.
			return java.util.Base64.getMimeDecoder().decode(data);
		} catch (Exception e) {
			return new byte[0];
		}
	}

}
