/* Stand-in for the Torroza SDK's exchange (RTB) interstitial provider: no exchange here; every request fails. */
package com.torroza.android.v2.provider.interstitial;

import android.content.Context;

import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.BaseProvider;

public class RTBInterstitialProvider extends BaseProvider implements InterstitialProvider {

    public String getProviderId() {
        return EXCHANGE_PROVIDER_ID;
    }

    public void getAd(Context context, Task task) {
        fireAdFailed(task);
    }

    public void display(Task task) {
    }

    public void cancel() {
    }
}
