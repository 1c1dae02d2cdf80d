package com.cylerex.json2;

import com.cylerex.json.ListResponse;

/**
 * Answer to "advertlist": the ad slots, each with "type" (1 banner, 2 interstitial), "slot_id",
 * "status" (1 enabled) and "ads_id".
 */
public class AdvertResponse extends ListResponse {

    public AdvertResponse() {
        super("adslist");
    }

    @Override
    public String getOptCode() {
        return "advertlist";
    }
}
