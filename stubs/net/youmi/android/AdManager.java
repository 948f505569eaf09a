/* Stand-in for the Youmi ad SDK, an ad service that is not rebuilt here: it lets AdUtil run and shows no ad. */
package net.youmi.android;

public class AdManager {
	public static void init(String appId, String appSecret, int intervalSeconds, boolean testMode) {
	}
}
