/*
 * One match result: type, start index, and 0/1 masks over pattern and name characters.
 */
package com.jb.zerocontacts.search;

public class MatchInfo {
	public int type = 0;
	public int index;
	public int[] textMask;
	public int[] numberMask;
	
	public MatchInfo(int type, int index, int textLength, int numberLength) {
		this.type = type;
		this.index = index;
		this.textMask = new int[textLength];
		this.numberMask = new int[numberLength];
	}
}
