/*
 * Sends form-encoded HTTP requests, either on the caller's thread through execute or on the shared
 * BackgroundExecutor through request, which wraps the call in a RequestTask. execute builds the
 * URL or the body, requires status 200, and reads the whole response into memory. It always
 * disconnects in its finally block.
 */
package com.jb.zerosms.net;

import android.content.Context;

import com.jb.zerosms.util.BackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpHelper {

	/**
	 * Sends the request on the BackgroundExecutor pool and answers through callback.
	 */
	public void request(Context context, String url, List<? extends NameValuePair> params, String method,
			ResponseCallback callback) {
		BackgroundExecutor.getInstance().execute(new RequestTask(this, url, params, method, callback));
	}

	/**
	 * Sends the request on the calling thread and returns the body. Method "post" sends params as
	 * a UTF-8 form; any other method is a GET with params appended to url, which then ends in '?'.
	 * A status other than 200 throws.
	 */
	public String execute(String url, List<? extends NameValuePair> params, String method) throws IOException {
		// Joins the pairs as name=value separated by '&', so a=1 and b=2 give "a=1&b=2".
		String form = URLEncodedUtils.format(params, "utf-8");
		// The method name is compared case-sensitively, so "POST" is sent as a GET.
		boolean post = "post".equals(method);
		HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + form).openConnection();
		try {
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("utf-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks until read returns -1, copying only the n bytes read each
			// time.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("utf-8");
		} finally {
			connection.disconnect();
		}
	}
}
