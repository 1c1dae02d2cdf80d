package com.cylerex.json2;

import com.cylerex.json.ResultResponse;

/**
 * Answer to "insertcomment": result 1 when the comment was added.
 */
public class InsertCommentResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "insertcomment";
    }
}
