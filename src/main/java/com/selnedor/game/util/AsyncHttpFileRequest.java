/*
 * doInBackground keeps the request in param and returns a result that AsyncTask delivers to
 * onPostExecute on the UI thread, which picks the listener callback; both callbacks get the same
 * cookie and request object.
 */
package com.selnedor.game.util;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the first parameter's URL into its file on a background thread and reports back with
 * the caller's cookie. A failed connection or a status outside 2xx is a failure.
 */
public class AsyncHttpFileRequest extends AsyncTask<AsyncHttpFileRequestParam, Void, Boolean> {

	public static interface Listener {
		public void onRequestSucceeded(int cookie, AsyncHttpFileRequestParam request_param);

		public void onRequestFailed(int cookie, AsyncHttpFileRequestParam request_param);
	}

	private final int cookie;
	private final Listener listener;
	private AsyncHttpFileRequestParam param = null;

	public AsyncHttpFileRequest(int cookie, Listener listener) {
		this.cookie = cookie;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(AsyncHttpFileRequestParam... params) {
		// Only the first parameter is used; execute needs at least one.
		param = params[0];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(param.in).openConnection();
			// Sends the request; a 3xx the connection does not follow counts as failure, as does
			// 404.
			final int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				return false;
			}

			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(param.out);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {
		if (succeeded) {
			// Runs on the UI thread, where AsyncTask makes doInBackground's write to param
			// visible.
			listener.onRequestSucceeded(cookie, param);
		} else {
			listener.onRequestFailed(cookie, param);
		}
	}
}
