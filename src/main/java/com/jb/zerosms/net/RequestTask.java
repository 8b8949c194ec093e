/*
 * Runs HttpHelper.execute once on a pool thread and calls the callback exactly once: onError with
 * any exception, otherwise onComplete with status 200 and the body.
 */
package com.jb.zerosms.net;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One HttpHelper request run off the caller's thread.
 */
class RequestTask implements Runnable {
	final HttpHelper helper;
	final String url;
	final List<? extends NameValuePair> params;
	final String method;
	final ResponseCallback callback;

	RequestTask(HttpHelper helper, String url, List<? extends NameValuePair> params, String method,
			ResponseCallback callback) {
		this.helper = helper;
		this.url = url;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	@Override
	public void run() {
		String response;
		try {
			response = helper.execute(url, params, method);
		} catch (Exception e) {
			callback.onError(e);
			return;
		}
		// The status can be fixed at 200 because execute throws on any other status.
		callback.onComplete(HttpURLConnection.HTTP_OK, response);
	}
}
