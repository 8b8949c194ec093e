package com.jb.zerosms.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlEncoder {

	/**
	 * Undoes URL encoding into raw bytes: ISO-8859-1 maps each decoded %XX to the byte it names.
	 */
	public static byte[] decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "ISO-8859-1").getBytes("ISO-8859-1");
	}
}
