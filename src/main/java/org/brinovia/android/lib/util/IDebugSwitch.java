package org.brinovia.android.lib.util;

/**
 * this interface use to control the debug mode
 */
public interface IDebugSwitch {
	/**
	 * verbose can be open
	 * 
	 * @return
	 */
	public boolean isVerbose();

	/**
	 * debug log can be open
	 * 
	 * @return
	 */
	public boolean isDebug();

	/**
	 * information log can open
	 * 
	 * @return
	 */
	public boolean isInformation();

	/**
	 * warning log can open
	 * 
	 * @return
	 */
	public boolean isWarning();

	/**
	 * error log can open
	 * 
	 * @return
	 */
	public boolean isError();
}
