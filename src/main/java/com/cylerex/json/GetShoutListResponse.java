package com.cylerex.json;

/**
 * Answer to "getshoutlist": shoutlist, a page of shout items. Callers read it through getJSON.
 * Result 6 means none.
 */
public class GetShoutListResponse extends ListResponse {

    public GetShoutListResponse() {
        super("shoutlist");
    }

    @Override
    public String getOptCode() {
        return "getshoutlist";
    }
}
