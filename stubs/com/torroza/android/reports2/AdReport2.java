/* Stand-in for the Torroza SDK's report batch: lists of requests, displays and clicks. */
package com.torroza.android.reports2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.torroza.android.v2.TagInfo;

class AdReport2 {
    List<TagInfo> reqs = new ArrayList<TagInfo>();
    List<AdDisplay> displays = new ArrayList<AdDisplay>();
    List<AdClick> clicks = new ArrayList<AdClick>();

    String toJson() throws JSONException {
        return new JSONObject().put("reqs", reqs.size()).put("displays", displays.size())
                .put("clicks", clicks.size()).toString();
    }
}
