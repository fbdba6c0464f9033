package com.selnedor.game.util;

/**
 * Reads the static fields of a package's BuildConfig class.
 */
public final class BuildConfigAdapter {

	private Class<?> m_build_config = null;

	public BuildConfigAdapter(String package_name) {
		try {
			m_build_config = Class.forName(package_name + ".BuildConfig");
		} catch (ClassNotFoundException e) {
			m_build_config = null;
		}
	}

	/**
	 * Null when the package has no BuildConfig or it has no such static field.
	 */
	public Object getField(String name) {
		if (m_build_config == null) {
			return null;
		}

		try {
			return m_build_config.getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
