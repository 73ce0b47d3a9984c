/* Stand-in for the Smaato SDK's ReceivedBannerInterface: the answer to a banner request. */
package com.smaato.soma;

public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();

	String getErrorMessage();
}
