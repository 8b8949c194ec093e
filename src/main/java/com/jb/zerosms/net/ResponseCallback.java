/*
 * The two outcomes of a request; RequestTask calls exactly one of them.
 */
package com.jb.zerosms.net;

/**
 * Answer of an HttpHelper request, called on the pool thread that ran it.
 */
public interface ResponseCallback {
	void onError(Exception error);

	void onComplete(int statusCode, String response);
}
