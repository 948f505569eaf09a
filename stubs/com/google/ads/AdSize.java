/* Stand-in for the AdMob SDK, an ad service that is not rebuilt here: it lets AdUtil run and shows no ad. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
