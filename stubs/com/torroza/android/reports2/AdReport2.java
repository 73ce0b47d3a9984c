/* Stand-in for the Torroza SDK's report batch: lists of requests, displays and clicks. The ReportPersistMgr stand-in stores no reports, so the lists stay empty and toJson is never reached. */
package com.torroza.android.reports2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import com.torroza.android.v2.TagInfo;

class AdReport2 {
    List<TagInfo> reqs = new ArrayList<TagInfo>();
    List<AdDisplay> displays = new ArrayList<AdDisplay>();
    List<AdClick> clicks = new ArrayList<AdClick>();

    String toJson() throws JSONException {
        return null;
    }
}
