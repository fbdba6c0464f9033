package com.selnedor.game.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Pixels handed to native code: width, height, format (1 for A8R8G8B8) and the pixel bytes.
 */
public final class ImageBuffer {

	public final int width;
	public final int height;
	public final int format;
	public final ByteBuffer pixels;

	public ImageBuffer(int width, int height, int format, ByteBuffer pixels) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.pixels = pixels;
	}

	public static ImageBuffer empty() {
		return empty(0);
	}

	public static ImageBuffer empty(int format) {
		return new ImageBuffer(0, 0, format, ByteBuffer.allocate(0));
	}

	/**
	 * Null for no bitmap, or for one whose shorter side is under minSizeThreshold when
	 * filterMinSize is set. A longer side over maxSizeThreshold is scaled down to it.
	 */
	public static ImageBuffer convert(Bitmap bmp, int minSizeThreshold, int maxSizeThreshold, boolean filterMinSize) {
		if (bmp == null) {
			return null;
		}

		if (filterMinSize && Math.min(bmp.getWidth(), bmp.getHeight()) < minSizeThreshold) {
			return null;
		}

		final int max_side = Math.max(bmp.getWidth(), bmp.getHeight());
		if (max_side > maxSizeThreshold) {
			bmp = Bitmap.createScaledBitmap(
				bmp,
				Math.max(1, bmp.getWidth() * maxSizeThreshold / max_side),
				Math.max(1, bmp.getHeight() * maxSizeThreshold / max_side),
				true
			);
		}

		if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
		}

		ByteBuffer pixels = ByteBuffer.allocate(bmp.getRowBytes() * bmp.getHeight());
		bmp.copyPixelsToBuffer(pixels);

		return new ImageBuffer(bmp.getWidth(), bmp.getHeight(), 1, pixels);
	}
}
