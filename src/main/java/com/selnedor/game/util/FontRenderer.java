/*
 * Draws a text string into an ARGB_8888 bitmap with the current typeface and returns its pixels as
 * an ImageBuffer. System fonts are listed by name from FontUtils.enumSysFonts, and initTypeface
 * switches to one of them by name. Both hasSymbol and renderA8R8G8B8Text use whichever typeface is
 * current, starting with the default one.
 */
package com.selnedor.game.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;

public final class FontRenderer {

	private Typeface m_typeface = null;
	private HashMap <String, String> m_typeface_map = null;
	/**
	 * Horizontal padding per side, as a percentage of line height: 3 for italic typefaces, 0
	 * otherwise.
	 */
	private int m_symbol_indent_percent = 0;
	
	public FontRenderer() {
		m_typeface_map = FontUtils.enumSysFonts();
		m_typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
	}
	
	public String[] enumSysFontNames() {
		Collection <String> names = m_typeface_map.keySet();
		String[] arr = new String[names.size()];
		names.toArray(arr);
		
		return arr;
	}
	
	/**
	 * A character counts as present when its measured advance is positive, so a zero-width glyph
	 * also reports false.
	 */
	public boolean hasSymbol(char c) {
		char[] arr = {c};
		final Paint p = new Paint();
		p.setTypeface(m_typeface);
		float width = p.measureText(arr, 0, 1);
		
		return (width > 0);
	}
	
	public void initTypeface(String font_name) {
		String fpath = m_typeface_map.get(font_name);
		
		// Unknown names or empty paths keep the current typeface, and a file that fails to load
		// leaves it unchanged the same way.
		if (fpath == null || fpath.isEmpty()) {
			return;
		}
		
		try {
			m_typeface = Typeface.createFromFile(fpath);
			m_symbol_indent_percent = m_typeface.isItalic() ? 3 : 0;
		} catch (RuntimeException e) {
		}
	}
	
	public ImageBuffer renderA8R8G8B8Text(
		String text, 
		float textSize, 
		int rgb,
		boolean bantialiased
	) {
		if (text == null || text.length() == 0) {
			return ImageBuffer.empty();
		}
		
		int flags 
			= Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG
			| Paint.LINEAR_TEXT_FLAG
		;
		
		// Unantialiased rendering clears all three flags, not only anti-aliasing.
		if (!bantialiased) {
			flags = 0;
		}
		
		final Paint render_paint = new Paint(flags);
		render_paint.setColor(rgb);
		render_paint.setTextSize(textSize);
		render_paint.setTypeface(m_typeface);
		
		final Paint.FontMetrics font_metrics = render_paint.getFontMetrics();
		
		final int text_height = Math.round(
			(font_metrics.descent - font_metrics.ascent)
		);
		
		// italic fonts get extra horizontal room on both sides
		final int symbol_indent = m_symbol_indent_percent * text_height / 100;
		
		// For example, an italic font with a 40-pixel line height gets 3 * 40 / 100 = 1 pixel per
		// side after integer division, widening the bitmap by 2.
		float fwidth = render_paint.measureText(text);
		int text_width
			= 2 * symbol_indent
			+ Math.round(fwidth);
		
		if (text_width == 0) {
			return ImageBuffer.empty();
		}
		
		Bitmap bmp = null;
		
		try {
			bmp = Bitmap.createBitmap(
				text_width, 
				text_height, 
				Bitmap.Config.ARGB_8888
			);			
		} catch (OutOfMemoryError e) {
			// Running out of memory returns ImageBuffer.empty(1), which differs from the plain
			// empty() returned for empty text.
			return ImageBuffer.empty(1);
		}
		
		if (bmp == null) {
			return ImageBuffer.empty();
		}
				
		Canvas canvas = new Canvas(bmp);
		
		int text_x = symbol_indent;
		// Putting the baseline at -ascent places the top of the ascent at row 0, so the glyphs fit
		// in the descent - ascent height.
		float text_y = -font_metrics.ascent;

		canvas.drawText(
			text, 
			text_x, 
			text_y,			
			render_paint
		);	
		
		// The byte count uses the newest call available on the running version; on the oldest
		// versions it is row stride times height.
		int buffer_size;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		    buffer_size = bmp.getAllocationByteCount();
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			buffer_size = bmp.getByteCount();
		} else {
			buffer_size = bmp.getRowBytes() * bmp.getHeight();
		}
		
		ByteBuffer colors_buffer = ByteBuffer.allocate(buffer_size);
		bmp.copyPixelsToBuffer(colors_buffer);
	
		return new ImageBuffer(
			text_width, 
			text_height,
			1,
			colors_buffer 
		);
	}
}
