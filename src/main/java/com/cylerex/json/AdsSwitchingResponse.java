package com.cylerex.json;

import org.json.JSONArray;

/**
 * Answer to "adsswitching": the ad providers, each with "adType", "page" and an "adData" list.
 */
public class AdsSwitchingResponse extends ListResponse {

    public AdsSwitchingResponse() {
        super("adslist");
    }

    public JSONArray getAdslist() {
        return getList();
    }

    /**
     * The ad list as text, for logs.
     */
    public String printJSONArray() {
        return getList().toString();
    }

    @Override
    public String getOptCode() {
        return "adsswitching";
    }
}
