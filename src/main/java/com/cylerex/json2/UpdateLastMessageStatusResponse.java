package com.cylerex.json2;

import com.cylerex.json.ResultResponse;

/**
 * Answer to "updatelastmessagestatus": result 1 when the statuses were set.
 */
public class UpdateLastMessageStatusResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "updatelastmessagestatus";
    }
}
