/*
 * Callback that tells a listener whether a location database download succeeded.
 */
package com.jb.zerocontacts.location;

public interface DownloadListener {
	
	/**
	 * This method is invoked when the downloading is complete
	 * 
	 * @param isSuccessful if the download is successful
	 */
	public void onDownloadComplete(boolean isSuccessful); 
	
}
