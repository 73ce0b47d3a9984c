/* Stand-in for the AdMob mediation SDK's MediationServerParameters: the base of an adapter's server parameters; it accepts the map. */
package com.google.ads.mediation;

import java.util.Map;

public abstract class MediationServerParameters {
	/**
	 * Ignores the map, unlike AdMob, which fills annotated fields from it.
	 */
	public void load(Map<String, String> parameters) throws MappingException {
	}

	public static final class MappingException extends Exception {
	}
}
