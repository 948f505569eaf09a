/*
 * Returns this object cast to the requested class, or null otherwise.
 */
package org.brinovia.android.lib.util;

public class AndroidAdapter {

	public <T> T adapt(final Class<T> clz) {
		return clz.isInstance(this) ? (T) this : null;
	}
}
