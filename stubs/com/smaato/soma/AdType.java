/* Stand-in for the Smaato SDK's AdType: the kinds of ad. */
package com.smaato.soma;

public enum AdType {
	IMAGE
}
