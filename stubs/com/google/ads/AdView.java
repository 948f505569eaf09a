/* Stand-in for the AdMob SDK, an ad service that is not rebuilt here: it lets AdUtil run and shows no ad. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** An empty view of no size: loadAd requests nothing. */
public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/** Takes no room: no ad is ever shown. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
		listener = null;
	}
}
