package com.minevex.libads;

/**
 * A place for ads that tries its providers in order. Each provider's listener reports its load
 * results back through these two callbacks.
 */
public interface AdSlot {
	// NONE marks both ends of a slot's provider chain.
	enum Provider {
		/**
		 * NONE is also what AdUtils gives for a name it does not know.
		 */
		NONE,
		AMAZON,
		GOOGLE,
		AMAZON_ASSOC,
		MILLENIAL_MEDIA,
		SMAATO,
		MULTIBANNER_INTERSTITIAL,
		TORROZA,
		HOUSE_ADS
	}

	/**
	 * Each listener passes its own provider, so the slot knows which link of its chain answered.
	 */
	void OnAdFailedToLoadForProvider(Provider p);

	void onAdLoadedForProvider(Provider p);
}
