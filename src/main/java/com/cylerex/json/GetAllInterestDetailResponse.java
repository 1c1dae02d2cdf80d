package com.cylerex.json;

/**
 * Answer to "getallinterestdetail": interestlist, whose items hold "interestid", "interest",
 * "interestnameid" and "interestname". Callers read it through getJSON.
 */
public class GetAllInterestDetailResponse extends ListResponse {

    public GetAllInterestDetailResponse() {
        super("interestlist");
    }

    @Override
    public String getOptCode() {
        return "getallinterestdetail";
    }
}
