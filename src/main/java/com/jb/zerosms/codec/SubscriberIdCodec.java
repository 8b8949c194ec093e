/*
 * A single static helper that maps text to an MD5 hex string.
 */
package com.jb.zerosms.codec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns an id (a subscriber id, a URL) into a fixed-length hex token that reveals nothing of it
 * and is safe as a file name.
 */
public class SubscriberIdCodec {

	/**
	 * The MD5 of the text's UTF-8 bytes, as 32 lowercase hex digits.
	 */
	public static String transform(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// The 1 makes the number non-negative, and %032x restores the leading zeros BigInteger
			// drops, so a digest starting with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}
}
