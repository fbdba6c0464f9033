package com.selnedor.game.util;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public final class FontUtils {

	private FontUtils() {}

	/**
	 * Font name (the file name without its extension) -> file path, for each font file in the
	 * system fonts folder.
	 */
	public static HashMap<String, String> enumSysFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
		if (files == null) {
			return fonts;
		}

		for (File f : files) {
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			if (f.isFile() && dot > 0) {
				fonts.put(name.substring(0, dot), f.getAbsolutePath());
			}
		}
		return fonts;
	}
}
