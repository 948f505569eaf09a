/*
 * Launches the main activity at once and shows a spinner dialog built by ProgressUtil while it
 * starts. The progress operation raises a counter on each action() call and jumps it to 100 when
 * NextMainActivity.STARTUPED is set.
 */
package org.brinovia.android.gtd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.lib.ui.ProgressUtil;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, NextMainActivity.class);
		startActivity(intent);
		
		mpu = ProgressUtil.instance(this, new ProgressUtil.ProgressOperation() {
			int value = 0;
			
			@Override
			public String progressMessage() {
				return SplashActivity.this.getString(R.string.msgSplashMessage);
			}
			
			@Override
			public void over() {
				// Past this point action() returns more than maxValue(), which ends the thread.
				value = maxValue();
			}
			
			@Override
			public int maxValue() {
				return 100;
			}
			
			@Override
			public int action() {
				value++;
				// Once startup is flagged, value jumps to maxValue(); for example 7 becomes 100
				// rather than 8.
				if (NextMainActivity.STARTUPED && value < maxValue()) {
					value = maxValue();
				}
				return value;
			}
		});
		// progress dialog id handled by ProgressUtil
		showDialog(ProgressUtil.PS_SPINNER);
		
	}
	
	private ProgressUtil mpu;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// mpu is assigned in onCreate before showDialog is called, so it is non-null here.
		return mpu.onCreateDialog(id);
	}
}
