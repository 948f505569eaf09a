/* Stand-in for the Youmi ad SDK, an ad service that is not rebuilt here: it lets AdUtil run and shows no ad. */
package net.youmi.android;

import android.app.Activity;
import android.view.View;

/** An empty view of no size. */
public class AdView extends View {
	public AdView(Activity activity) {
		super(activity);
	}

	/** Takes no room: no ad is ever shown. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
