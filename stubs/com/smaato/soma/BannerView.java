/* Stand-in for the Smaato SDK's BannerView: a plain View; no ad server here, every request answers no-fill. */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends View {
	private final AdSettings adSettings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<>();

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	/**
	 * The flag is ignored in this stub, unlike the Smaato SDK, which then adds the device location
	 * to ad requests.
	 */
	public void setLocationUpdateEnabled(boolean enabled) {
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AdListenerInterface listener : listeners) {
				try {
					listener.onReceiveAd(null, NO_FILL);
				} catch (AdReceiveFailed e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static final ReceivedBannerInterface NO_FILL = new ReceivedBannerInterface() {
		@Override
		public ErrorCode getErrorCode() {
			return ErrorCode.NO_AD_AVAILABLE;
		}

		@Override
		public String getErrorMessage() {
			return "No fill";
		}
	};
}
