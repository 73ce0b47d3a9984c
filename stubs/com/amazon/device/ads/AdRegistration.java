/* Stand-in for the Amazon Mobile Ads SDK's AdRegistration: no ad server here, so the app key is not used. */
package com.amazon.device.ads;

public class AdRegistration {
	public static void setAppKey(String appKey) {
	}
}
