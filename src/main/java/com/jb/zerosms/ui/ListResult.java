/*
 * Holds the success flag of a list load; of builds a successful result and failure builds a failed
 * one.
 */
package com.jb.zerosms.ui;

import java.util.List;

class ListResult {
	public final boolean success;

	public static ListResult of(List manifest, List attributes) {
		return new ListResult(true, manifest, attributes);
	}

	public static ListResult failure() {
		return new ListResult(false, null, null);
	}

	/**
	 * The two lists are accepted but not stored; only the success flag is kept.
	 */
	private ListResult(boolean success, List manifest, List attributes) {
		this.success = success;
	}
}
