/* Stand-in for the Amazon Mobile Ads SDK's AdSize: the banner size constants. */
package com.amazon.device.ads;

public class AdSize {
	public static final AdSize SIZE_AUTO = new AdSize();
	public static final AdSize SIZE_320x50 = new AdSize();
	public static final AdSize SIZE_300x250 = new AdSize();
	public static final AdSize SIZE_728x90 = new AdSize();

	private AdSize() {
	}
}
