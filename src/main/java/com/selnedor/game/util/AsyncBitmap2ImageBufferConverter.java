/*
 * Converts a Bitmap to an ImageBuffer on a background thread and reports the outcome to a listener
 * on the UI thread, tagged with the caller's cookie. The size thresholds and filter flag are
 * passed unchanged to ImageBuffer.convert, and a null result counts as a failure.
 */
package com.selnedor.game.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class AsyncBitmap2ImageBufferConverter extends AsyncTask<Bitmap, Void, ImageBuffer>
{
	public static interface Listener {
		public void onBitmap2ImageBufferConversionSucceeded (
			int cookie, ImageBuffer img
		);
	
		public void onBitmap2ImageBufferConversionFailed (int cookie);
	}
	
	/**
	 * Opaque value handed back unchanged in both listener callbacks, so results can be matched to
	 * requests.
	 */
	private final int cookie;
	private final Listener listener;
	private final boolean filterMinSize;
	private final int minSizeThreshold;
	private final int maxSizeThreshold;
	
	public AsyncBitmap2ImageBufferConverter (
		int cookie, 
		int minSizeThreshold, 
		int maxSizeThreshold, 
		boolean filterMinSize, 
		Listener listener
	) {
		this.cookie = cookie;
		this.listener = listener;
		this.filterMinSize = filterMinSize;
		this.minSizeThreshold = minSizeThreshold;
		this.maxSizeThreshold = maxSizeThreshold;
	}
	
	@Override
	protected ImageBuffer doInBackground (Bitmap... params) {
		// Executing with no bitmap yields null, which onPostExecute reports as a failure.
		if (params.length == 0) {
			return null;
		}
		
		final Bitmap bmp = params[0];
		
		return ImageBuffer.convert(bmp, minSizeThreshold, maxSizeThreshold, filterMinSize);
	}
	
	@Override
	protected void onPostExecute (ImageBuffer result) {
		super.onPostExecute(result);
		
		if (this.listener == null) {
			return;
		}
		
		if (result != null) {
			listener.onBitmap2ImageBufferConversionSucceeded(cookie, result);
		} else {
			listener.onBitmap2ImageBufferConversionFailed(cookie);
		}			
	}
}
