package org.brinovia.android.gtd.activity;

import android.content.Context;

import org.brinovia.android.gtd.bizservice.PreferenceService;

/** Writes a setting where the Settings tab stores it. */
class PreferenceServiceHelper {
	static void set(Context context, int keyId, String value) {
		context.getSharedPreferences(PreferenceService.SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(context.getString(keyId), value).commit();
	}
}
