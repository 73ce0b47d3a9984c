package com.google.ads.mediation.torroza;

import android.util.Log;

import com.google.ads.mediation.MediationServerParameters;

import java.util.Map;

public class TorrozaServerParameters extends MediationServerParameters {

	public String position;

	@Override
	public void load(Map<String, String> map)
			throws MappingException {

		// The base class loads first. Then "torroza.banners" takes precedence over "position". If
		// neither key exists, position stays null.
		super.load(map);
		if (map.containsKey("torroza.banners")) {
			position = map.get("torroza.banners");
		} else if (map.containsKey("position")) {
			position = map.get("position");
		}
		Log.v("Server Params", "Found position as: " + position);

	}

}
