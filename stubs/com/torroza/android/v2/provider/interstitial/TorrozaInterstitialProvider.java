/* Stand-in for the Torroza SDK's own interstitial provider: no ad server here; every request fails. */
package com.torroza.android.v2.provider.interstitial;

import android.content.Context;

import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.BaseProvider;

import java.util.HashMap;
import java.util.Map;

public class TorrozaInterstitialProvider extends BaseProvider implements InterstitialProvider {
    public static Map<String, Task> s_TaskMap = new HashMap<String, Task>();

    public String getProviderId() {
        return TORROZA_PROVIDER_ID;
    }

    public void getAd(Context context, Task task) {
        fireAdFailed(task);
    }

    public void display(Task task) {
    }

    public void cancel() {
    }
}
