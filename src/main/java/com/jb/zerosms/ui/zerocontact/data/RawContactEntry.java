/*
 * Plain record of one raw contact's id and the account type and name it belongs to.
 */
package com.jb.zerosms.ui.zerocontact.data;

public class RawContactEntry {
	public String accountType;
	public String accountName;
	public long rawId;
}
