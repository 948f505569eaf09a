/*
 * Two public string constants named as tags, shared by UI support code.
 */
package org.brinovia.android.lib.support.ui;

public class Global {
	public static final String TAG = "TAG1"; 
	public static final String TAG3 = "TAG3"; 
}
