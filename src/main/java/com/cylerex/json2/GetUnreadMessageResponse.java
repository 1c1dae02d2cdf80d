package com.cylerex.json2;

import com.cylerex.json.ListResponse;

import org.json.JSONArray;

/**
 * Answer to "getunreadmessage": the new messages sent to the token's user, oldest first.
 */
public class GetUnreadMessageResponse extends ListResponse {

    public GetUnreadMessageResponse() {
        super("chatslist");
    }

    public JSONArray getChatslist() {
        return getList();
    }

    @Override
    public String getOptCode() {
        return "getunreadmessage";
    }
}
