/*
 * Callback that receives whether a language file download succeeded.
 */
package com.jb.zerosms.language;

public interface DownloadListener {
    public void onResult(boolean result);
}
