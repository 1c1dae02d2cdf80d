package com.cylerex.json2;

import com.cylerex.json.ListResponse;

import org.json.JSONArray;

/**
 * Answer to "getcomment": the comments of one shout, newest first.
 */
public class GetCommentResponse extends ListResponse {

    public GetCommentResponse() {
        super("commentlists");
    }

    public JSONArray getCommentlists() {
        return getList();
    }

    @Override
    public String getOptCode() {
        return "getcomment";
    }
}
