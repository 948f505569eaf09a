/* Stand-in for the AdMob SDK, an ad service that is not rebuilt here: it lets AdUtil run and shows no ad. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
