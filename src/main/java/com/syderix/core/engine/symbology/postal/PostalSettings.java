package com.syderix.core.engine.symbology.postal;

/**
 * Settings shared by the postal encoders.
 */
public class PostalSettings {
	/**
	 * Static, so one value is shared by every postal encoder in the process; 0 until set.
	 */
	public static int debugLevel = 0;
}
