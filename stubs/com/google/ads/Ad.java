/* Stand-in for the AdMob SDK, an ad service that is not rebuilt here: it lets AdUtil run and shows no ad. */
package com.google.ads;

public interface Ad {
	void loadAd(AdRequest request);
}
