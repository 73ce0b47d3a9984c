/* Stand-in for the Smaato SDK's ErrorCode: how a banner request ended. */
package com.smaato.soma;

public enum ErrorCode {
	NO_ERROR, NO_AD_AVAILABLE
}
