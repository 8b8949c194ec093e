// Stand-in for NetHelper of the maker's shared library (com.jb.gosms.util, not on any public
// registry), whose d(...) deciphers the city column of the location database with the given keys.
// The cipher is not known, so none is applied: the bytes are read back as UTF-8 text, and a
// location database written for this build keeps its city names as plain text.
package com.jb.gosms.util;

import java.nio.charset.StandardCharsets;

public class NetHelper {

	private static final NetHelper instance = new NetHelper();

	public static NetHelper getInstance() {
		return instance;
	}

	public String d(byte[] data, String key1, String key2, String key3, int length) {
		return new String(data, 0, length, StandardCharsets.UTF_8);
	}
}
