/*
 * Downloads one URL into the language folder on a background thread. If the download fails, the
 * file is deleted. Every collected listener is then told the outcome. Finally the URL is removed
 * from the downloader's pending map, so the same URL can be fetched again.
 */
package com.jb.zerosms.language;

import com.jb.zerosms.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DownloadTask implements Runnable{
    
    final LanguageDownloader downloader;
    
    private List listeners;
	private String url;
    
    /**
     * A null listener is skipped, so a download can be started without any callback.
     */
    public DownloadTask(LanguageDownloader downloader, DownloadListener listener, String url) {
    	this.downloader = downloader;
        listeners = new ArrayList();
        if(listener != null)
            listeners.add(listener);
        this.url = url;
    }
    
    public void run() {
		try {
			// The saved name is whatever follows the last slash; for example, a URL ending in
			// /a/b/c.txt is saved as c.txt.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			File file = new File(FileUtil.getZeroDialerDir("language") + "/" + fileName);                   
			FileOutputStream fos = new FileOutputStream(file);
			boolean successfully = downloader.downloadToStream(url, fos);
			if (!successfully)
				file.delete();
			if (listeners != null) {
				Iterator i = listeners.iterator();
				while (i.hasNext())
					((DownloadListener) i.next()).onResult(successfully);
				listeners.clear();
			}
		} catch (Exception e) {
        	e.printStackTrace();
        } finally {
			// This runs even when an exception skipped the listeners, so a later download call for
			// the same URL always starts a new task.
			if (downloader.pendingDownloads != null)
				downloader.pendingDownloads.remove(url);
        }
    }
    
    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }
}
