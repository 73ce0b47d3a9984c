package com.torroza.android.v2.provider;

import android.location.Location;

import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.TorrozaContext;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.internal.SessionDepthManager;
import com.torroza.android.rules.RuleMgr;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class has static functions used to do macro substitution on strings AND
 * returns info ABOUT macro substitutions, ex. whether it's enabled and what its
 * version is.
 * 
 * Macro tags ALL must look like ^{CODE,JSONVAL} (whole regex is:
 * \^\{([A-Z]+?),(.*?)\}). CODE must be alphabetic. JSONVAL may be empty.
 */
public class MacroSub {
	static final String MSV_VERSION = "1";
	/**
	 * CODE is one or more upper-case letters. The value runs to the first closing brace, so it
	 * cannot itself contain "}".
	 */
	static final String WHOLE_REGEX = "\\^\\{([A-Z]+?),(.*?)\\}";
	static Pattern s_pattern = null;

	public static class Loc {
		public Loc(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double lat;
		public double lng;
	}

	/**
	 * Uses the device location when one is known; otherwise LAT and LNG tags keep their own
	 * values.
	 */
	public static String macroSub(String input, HashMap macroSubs) {
		DeviceLocation pLoc = TorrozaAdManager.getLocationAwareness();
		Location aloc = (pLoc != null) ? pLoc.getLocation() : null;
		MacroSub.Loc loc = (aloc != null) ? new MacroSub.Loc(aloc.getLatitude(), aloc.getLongitude()) : null;
		return MacroSub.macroSubImpl(input, loc,macroSubs);
	}

	/**
	 * Every tag is replaced, known or not. LAT, LNG, NET and SD get live values, RID gets the
	 * "RID" entry of macroSubs, and all others get their own value. For example, "^{LAT,0}"
	 * without a location becomes "0", and "^{XX,}" becomes "".
	 */
	static String macroSubImpl(String input, Loc loc, HashMap macroSubs) {

		int depth = SessionDepthManager.getSessionDepth();
		if (s_pattern == null) {
			s_pattern = Pattern.compile(WHOLE_REGEX);
		}
		StringBuffer buffer = new StringBuffer(input);
		Matcher m = s_pattern.matcher(buffer);

		while (m.find(0) == true // find(0) searches again from the start of
									// the buffer after each replacement
		) {
			String code = m.group(1);
			String value = m.group(2);
			String rt = value;

			if ("LAT".equals(code)) {
				// without a location the tag's default value is kept
				if (loc != null) {
					rt = Double.toString(loc.lat);
				}
			} else if ("LNG".equals(code)) {
				if (loc != null) {
					rt = Double.toString(loc.lng);
				}
			} else if ("NET".equals(code)) {
				int netType = TorrozaContext.getNetType();
				rt = Integer.toString(netType);
			} else if ("SD".equals(code)) {
				int maxSessionDepth = RuleMgr.getMaxSessionDepth();
				// A depth above the configured maximum is reported as 0, and stays 0 for later SD
				// tags in the same string.
				if (depth > maxSessionDepth) {
					depth = 0;
				}
				rt = Integer.toString(depth);
			}else if (macroSubs != null) {
				String aGuid = (String) macroSubs.get("RID");				
				if ("RID".equals(code) && aGuid != null ) {
					rt = aGuid;
				}
			}
			if (rt == null) {
				rt = "";
			}

			buffer.replace(m.start(), m.end(), rt);
			// The old matcher no longer fits the edited buffer.
			m = s_pattern.matcher(buffer);
		}
		TorrozaLog.i("string after macro sub: " + buffer);
		return buffer.toString();
	}

	public static String getMsvVersion() {
		return MSV_VERSION;
	}

	public boolean isMacroSubEnabled() {
		return true;
	}

}
