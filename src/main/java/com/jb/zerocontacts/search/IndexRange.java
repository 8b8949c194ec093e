/*
 * Start and end offsets of a term inside a phone value.
 */
package com.jb.zerocontacts.search;

public class IndexRange {
	public int start;
	public int end;
	public IndexRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
