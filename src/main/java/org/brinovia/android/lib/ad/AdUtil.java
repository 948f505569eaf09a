package org.brinovia.android.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import net.youmi.android.AdManager;

import org.brinovia.android.lib.util.Log;

/**
 * Process-wide singleton that holds at most one view of each ad type. Views are created once and
 * then reused.
 */
public class AdUtil {
	private static String TAG = AdUtil.class.getSimpleName();
    private static AdUtil mAdUtil = null;
    public static AdUtil instance() {
    	if(mAdUtil == null) {
    		mAdUtil = new AdUtil();
    	}
    	return mAdUtil;
    }
    private AdView mAdMobAdView;
    private net.youmi.android.AdView mUmAdview;
    
    private AdRequest newAdMobRequest(Activity activity, boolean test) {
		AdRequest request = new AdRequest();
		request.setTesting(test); //google will test the ad
		return request;
	}
    
	/**
	 * see youmi ad. need set permission android.permission.INTERNET<br />
	 * @param activity
	 * @param layoutId  parent layout the ad view is added to
	 * @param app_id
	 * @param app_code
	 * @param interval  the time is the ad shown
	 * @param test      is it test mode
	 * @return
	 */
	public View buildUmAdView(Activity activity, int layoutId, String app_id, String app_code, int interval, boolean test) {
		// Only the first call builds and attaches the view. Later calls return that same view,
		// even when they pass another activity or layout id.
		if(mUmAdview == null) {
			if (shouldShowAD(activity.getApplicationContext())) {
				AdManager.init(app_id, app_code, interval, test);
				mUmAdview = new net.youmi.android.AdView(activity);
				ViewGroup parent = (ViewGroup)activity.findViewById(layoutId);
				// If the layout id is not found, the view is still created and kept, but it is not
				// attached.
				if (parent != null) {
			       	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
			       				LinearLayout.LayoutParams.WRAP_CONTENT);
					parent.addView(mUmAdview, params);
				}
			}
		}
		return mUmAdview;
	}
    
	/**
	 * Only the AdMob view is destroyed. The other view is just dropped. Either way, the next build
	 * call creates a fresh view.
	 */
	public void onDestroy() {
		if (mAdMobAdView != null) {
			mAdMobAdView.destroy();
			mAdMobAdView = null;
		} 
		if(mUmAdview != null) {
			mUmAdview = null;
		}
	}
	/**
	 * the ad view will add to the super layout, so it is not necessary for ad to new UI.
	 * see google adMob<br/>
	 * <ol>
	 * 	<li>Param publisher_id is the google developer register ID.
	 * 	<li>AndroidManifest must use activity({@link com.google.ads.AdActivity}), view({@link com.google.ads.AdView}).
	 *  <li>call "mAdMobAdView.loadAd(newAdMobRequest())" after AdView creator.
	 * </ol>
	 * @param activity
	 * @param layoutID
	 * @param publisher_id
	 * @param test
	 * @return
	 */
	public View buildAdMobView(final Activity activity, int layoutID, String publisher_id, final boolean test) {
		// As in buildUmAdView, the view is built and attached once and reused afterwards.
		if (mAdMobAdView == null) {
			if (shouldShowAD(activity.getApplicationContext())) {
				mAdMobAdView = new AdView(activity, AdSize.BANNER, publisher_id);  
			    
				ViewGroup parent = (ViewGroup)activity.findViewById(layoutID);
				if (parent != null) {
					parent.addView(mAdMobAdView);
				}
				
				mAdMobAdView.setAdListener(new AdListener() {
					public void onReceiveAd(Ad ad) {}
					public void onPresentScreen(Ad ad) {}
					public void onLeaveApplication(Ad ad) {}
					// Each failure logs the error code and loads a new request at once, so retries
					// keep going until an ad arrives.
					public void onFailedToReceiveAd(Ad adView, AdRequest.ErrorCode errorCode) {
						Log.e(TAG, errorCode.name());
						adView.loadAd(newAdMobRequest(activity, test));
					}
					public void onDismissScreen(Ad ad) {}
				});
			} 
		}
		// This runs on every call, so a repeated call requests a new ad for the existing view.
		mAdMobAdView.loadAd(newAdMobRequest(activity, test)); //must call this
		return mAdMobAdView;
	}
	
	/**
	 * Returns null when there is no last network fix or when any exception is thrown.
	 */
	private Location currentLocation(Context context) {
		Location location = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				Log.i(TAG, "Not find the location");
			} else {
				Log.i(TAG, location.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return location;
	}
	
	private boolean shouldShowAD(Context context) {
		return true;
	}

}
