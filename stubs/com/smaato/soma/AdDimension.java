/* Stand-in for the Smaato SDK's AdDimension: the banner sizes. */
package com.smaato.soma;

public enum AdDimension {
	DEFAULT, MEDIUMRECTANGLE, LEADERBOARD
}
