/* Stand-in for the Smaato SDK's AdListenerInterface: told the answer to a banner request. */
package com.smaato.soma;

import com.smaato.soma.exception.AdReceiveFailed;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface sender, ReceivedBannerInterface banner) throws AdReceiveFailed;
}
