package com.selnedor.game.util;

public final class Convert {

	private Convert() {}

	/**
	 * A Boolean, or text reading "true" in any case; anything else, null included, is false.
	 */
	public static boolean toBoolean(Object value) {
		return value != null && Boolean.parseBoolean(value.toString());
	}
}
