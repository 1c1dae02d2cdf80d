package com.cylerex.json2;

import com.cylerex.json.ResultResponse;

/**
 * Answer to "deletechatsession" and "deletechatsessions": result 1 when the sessions were hidden.
 */
public class DeleteChatSessionResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "deletechatsession";
    }
}
