/* Stand-in for the Millennial Media SDK's MMAd: the ad (view or interstitial) a listener callback is about. */
package com.millennialmedia.android;

public interface MMAd {
}
